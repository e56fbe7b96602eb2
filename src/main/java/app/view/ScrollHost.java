package app.view;

/** Something that scrolls along one axis, e.g. a view by one of its scroll bars. */
interface ScrollHost {

    void scrollBy(int delta);

    /** The visible amount along the axis. */
    int getExtent();
}
