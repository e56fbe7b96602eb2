/*
 * Condition that is true exactly when the graph reports the given node as selected; the argument
 * must be a Node.
 */
package app.view;

import app.graph.Node;
import app.util.Condition;

class SelectedPredicate implements Condition {

    private final ViewGraph graph;

    SelectedPredicate( final ViewGraph graph ) {
        super();
        this.graph = graph;
    }

    public boolean test( final Object object ) {
        return this.graph.isNodeSelected( (Node) object );
    }
}
