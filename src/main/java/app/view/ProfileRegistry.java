/*
 * Keeps named profiles, each a bundle of helper objects taken from a map keyed by helper interface
 * class. register builds and stores a profile, get looks up one helper by profile name and class,
 * and attach assigns a stored profile to a Form and notifies it. A separate default profile,
 * holding only a bend handler and a path calculator, is built at construction and is never placed
 * in the map.
 */
package app.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProfileRegistry {

    private final Profile defaultProfile;

    Map profiles;

    /**
     * Read-only live view of the map's keys, so it reflects later register and remove calls
     * without being rebuilt.
     */
    Set profileNames;

    private ProfileRegistry() {
        defaultProfile = new Profile("DEFAULT");
        defaultProfile.bendHandler = new BendHandlerImpl();
        defaultProfile.pathCalculator = new PathCalculatorImpl();
        profiles = new HashMap();
        profileNames = Collections.unmodifiableSet(profiles.keySet());
    }

    /**
     * Returns a new mutable map holding just the two helpers that register requires, usable as a
     * starting point for it; each call creates fresh instances.
     */
    public Map createDefaults() {
        Map map = new HashMap();
        map.put(BendHandler.class, new BendHandlerImpl());
        map.put(PathCalculator.class, new PathCalculatorImpl());
        return map;
    }

    /**
     * Helpers absent from the map stay null; only PathCalculator and BendHandler are required, and
     * because that check runs before the put, a failed call leaves any earlier profile under the
     * same name in place.
     */
    public void register(String profileName, Map instances) {
        Profile profile = new Profile(profileName);
        // Each cast throws ClassCastException if the value stored under that class key is not of
        // the matching type.
        profile.painter = (EdgePainter) instances.get(EdgePainter.class);
        profile.arrowPainter = (ArrowPainter) instances.get(ArrowPainter.class);
        profile.bendPainter = (BendPainter) instances.get(BendPainter.class);
        profile.portPainter = (PortPainter) instances.get(PortPainter.class);
        profile.containsTest = (ContainsTest) instances.get(ContainsTest.class);
        profile.pathCalculator = (PathCalculator) instances.get(PathCalculator.class);
        profile.intersectionTest = (IntersectionTest) instances.get(IntersectionTest.class);
        profile.boundsCalculator = (BoundsCalculator) instances.get(BoundsCalculator.class);
        profile.userDataHandler = (UserDataHandler) instances.get(UserDataHandler.class);
        profile.bendChangeHandler = (BendChangeHandler) instances.get(BendChangeHandler.class);
        profile.bendHandler = (BendHandler) instances.get(BendHandler.class);
        profile.labelPainter = (LabelPainter) instances.get(LabelPainter.class);
        profile.selectionPainter = (SelectionPainter) instances.get(SelectionPainter.class);
        profile.listener = (ProfileListener) instances.get(ProfileListener.class);
        profile.copyHandler = (CopyHandler) instances.get(CopyHandler.class);
        profile.styleHandler = (StyleHandler) instances.get(StyleHandler.class);
        if (profile.pathCalculator == null) {
            throw new IllegalArgumentException(
                "Need PathCalculator instance!");
        }
        if (profile.bendHandler == null) {
            throw new IllegalArgumentException(
                "Need BendHandler instance!");
        }
        profiles.put(profileName, profile);
    }

    /**
     * Returns null for an unknown profile name, for a helper the profile lacks, or for any class
     * not listed; matching is by exact class identity, so a subtype's class finds nothing.
     */
    public Object get(String profileName, Class helperType) {
        Profile profile = (Profile) profiles.get(profileName);
        if (profile == null) {
            return null;
        }
        if (helperType == EdgePainter.class) {
            return profile.painter;
        }
        if (helperType == ArrowPainter.class) {
            return profile.arrowPainter;
        }
        if (helperType == BendPainter.class) {
            return profile.bendPainter;
        }
        if (helperType == PortPainter.class) {
            return profile.portPainter;
        }
        if (helperType == ContainsTest.class) {
            return profile.containsTest;
        }
        if (helperType == PathCalculator.class) {
            return profile.pathCalculator;
        }
        if (helperType == IntersectionTest.class) {
            return profile.intersectionTest;
        }
        if (helperType == BoundsCalculator.class) {
            return profile.boundsCalculator;
        }
        if (helperType == UserDataHandler.class) {
            return profile.userDataHandler;
        }
        if (helperType == BendChangeHandler.class) {
            return profile.bendChangeHandler;
        }
        if (helperType == BendHandler.class) {
            return profile.bendHandler;
        }
        if (helperType == LabelPainter.class) {
            return profile.labelPainter;
        }
        if (helperType == SelectionPainter.class) {
            return profile.selectionPainter;
        }
        if (helperType == ProfileListener.class) {
            return profile.listener;
        }
        if (helperType == CopyHandler.class) {
            return profile.copyHandler;
        }
        if (helperType == StyleHandler.class) {
            return profile.styleHandler;
        }
        return null;
    }

    Profile getDefaultProfile() {
        return defaultProfile;
    }

    /**
     * Throws for an unknown name; reattaching the form's current profile returns early, so the
     * listener and profileChanged run only on an actual change.
     */
    public void attach(Form form, String profileName) {
        Profile profile = (Profile) profiles.get(profileName);
        if (profile == null) {
            throw new IllegalArgumentException();
        }
        if (Form.getProfile(form) == profile) {
            return;
        }
        Form.setProfile(form, profile);
        if (Form.getProfile(form).listener != null) {
            Form.getProfile(form).listener.profileAssigned(form);
        }
        form.profileChanged();
    }

    public Set getProfileNames() {
        return profileNames;
    }

    /**
     * Forms already attached keep their profile object; removal affects only later lookups, attach
     * calls and the name set.
     */
    public void remove(String profileName) {
        profiles.remove(profileName);
    }

    ProfileRegistry(AccessMarker access) {
        this();
    }

}
