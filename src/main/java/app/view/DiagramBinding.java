package app.view;

import app.graph.GraphListener;

/** Binds a graph listener to the diagram of a view; refresh() binds it to the current diagram. */
abstract class DiagramBinding {

    private GraphListener listener;

    static GraphListener getListener(DiagramBinding b) {
        return b.listener;
    }

    static void setListener(DiagramBinding b, GraphListener l) {
        b.listener = l;
    }

    abstract void refresh();
}
