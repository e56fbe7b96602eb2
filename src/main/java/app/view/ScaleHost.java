package app.view;

/** A view whose zoom is changed through a {@link ScaleAdapter}, and who is told afterwards. */
class ScaleHost {

    /** Told after each zoom. */
    interface Listener {
        void refresh();
    }

    final DiagramView view;
    Listener listener;

    ScaleHost(DiagramView view, Listener listener) {
        this.view = view;
        this.listener = listener;
    }
}
