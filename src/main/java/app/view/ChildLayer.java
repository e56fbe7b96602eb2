/*
 * Traversal whose initLayers seeds its step list with one PunchedNodeIterator bound to this
 * traversal.
 */
package app.view;

import o.y.tree.GraphHierarchy;

class ChildLayer extends ElementTraversal {

    ChildLayer( final ViewGraph graph, final GraphHierarchy tree, final int depthFlags ) {
        super( graph, tree, depthFlags );
    }

    void initLayers() {
        this.steps.add( new PunchedNodeIterator( this ) );
    }
}
