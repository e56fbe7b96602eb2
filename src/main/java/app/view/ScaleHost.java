package app.view;

/** A view whose zoom is changed through a {@link ScaleAdapter}, and who is told afterwards. */
class ScaleHost {

    /** Told after each zoom. */
    interface Listener {
        void refresh();
    }

    final DiagramView viewport;
    Listener listener;

    ScaleHost(DiagramView viewport, Listener listener) {
        this.viewport = viewport;
        this.listener = listener;
    }
}
