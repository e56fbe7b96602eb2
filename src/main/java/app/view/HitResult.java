package app.view;

import app.graph.Node;

/**
 * What a point hits: the front-most element there (a node, node or edge label, bend or edge) and the node among the
 * hits. A click starts a selection with getStart(); a shift-click adds getEnd() to the end of the selection.
 */
public class HitResult {

    private final Node node;
    private final Object element;

    HitResult(Node node, Object element) {
        this.node = node;
        this.element = element;
    }

    /** The front-most node hit, null if none. */
    public Node getNode() {
        return node;
    }

    public boolean hasStart() {
        return element != null;
    }

    public Object getStart() {
        return element;
    }

    public boolean hasEnd() {
        return element != null;
    }

    public Object getEnd() {
        return element;
    }
}
