package app.view;

/** A document holding views, one of them current. */
public interface ViewContainer {

    void addViewListener(ViewListener listener);

    void removeViewListener(ViewListener listener);

    View getCurrentView();
}
