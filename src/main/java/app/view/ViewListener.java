package app.view;

/** Told when the current view of a {@link ViewContainer} changes. */
public interface ViewListener {

    void currentViewChanged(View view);
}
