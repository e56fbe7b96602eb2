package app.view;

/** Snaps the points of an edge being edited through its helper. */
class EdgeSnapper {

    private final SnapLineHelper helper;

    EdgeSnapper(SnapLineHelper helper) {
        this.helper = helper;
    }

    static SnapLineHelper getHelper(EdgeSnapper s) {
        return s.helper;
    }
}
