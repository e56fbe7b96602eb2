package app.view;

/** Told when its profile is attached to a Form. */
public interface ProfileListener {
    void profileAssigned(Form f);
}
