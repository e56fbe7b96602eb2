package app.view;

/** An edge realizer configured by a Profile of the ProfileRegistry. */
public abstract class Form extends EdgeBox {
    private static ProfileRegistry registry;

    private Profile profile = getProfileRegistry().getDefaultProfile();

    /** The registry of edge profiles that every Form draws on. */
    public static synchronized ProfileRegistry getProfileRegistry() {
        if (registry == null) {
            registry = new ProfileRegistry(null);
        }
        return registry;
    }

    public static Profile getProfile(Form f) {
        return f.profile;
    }

    public static void setProfile(Form f, Profile p) {
        f.profile = p;
    }

    /** Called after another profile has been attached. */
    public void profileChanged() {
    }
}
