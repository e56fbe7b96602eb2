/*
 * Incremental step that walks the children of the traversal's root, marking each node's index in
 * the visited set and visiting it. It pauses whenever the walker's queue holds work, and for a
 * group node it pushes a GroupStep, dropping it again if its first advance already finishes.
 */
package app.view;

import java.util.Iterator;

import app.graph.Node;

final class NodeWalker implements IncrementalTask {


    private final Iterator iterator;
    private final ElementTraversal walker;

    NodeWalker( final ElementTraversal walker ) {
        super();
        this.walker = walker;
        this.iterator = walker.hierarchy.childCursor( ElementTraversal.root( this.walker ) ).iterator();
    }

    public boolean advance() {
        // Reflects only the last group node handled in this call: true while that node's step is
        // still pending.
        boolean group = false;
        while ( this.iterator.hasNext() && this.walker.queue.isEmpty() ) {
            final Node node = (Node) this.iterator.next();
            this.walker.visited.set( node.index() );
            this.walker.visit( node );
            if ( this.walker.hierarchy.isGroupNode( node ) ) {
                final GroupStep groupStep = new GroupStep( this.walker, node );
                final int mark = this.walker.steps.size();
                this.walker.steps.add( groupStep );
                group = true;
                if ( groupStep.advance() ) {
                    this.walker.steps.remove( mark );
                    group = false;
                }
            }
        }
        // done once every node is visited and no group step is left pending
        return !this.iterator.hasNext() && !group;
    }
}
