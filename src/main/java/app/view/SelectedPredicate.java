package app.view;

import app.graph.Node;
import app.util.Condition;

class SelectedPredicate implements Condition {

    private final GraphModel graph;

    SelectedPredicate( final GraphModel graph ) {
        super();
        this.graph = graph;
    }

    /**
     * True for selected nodes. A non-Node argument throws ClassCastException.
     */
    public boolean test( final Object object ) {
        return this.graph.isSelected( (Node) object );
    }
}
