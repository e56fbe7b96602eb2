package app.view;

import app.view.tree.TreeIndex;

class ChildLayer extends LayerBase {

    ChildLayer( final GraphModel graph, final TreeIndex tree, final int depthFlags ) {
        super( graph, tree, depthFlags );
    }

    /**
     * Initialisation is a single PunchedNodeIterator step over this layer.
     */
    void initLayers() {
        this.steps.add( new PunchedNodeIterator( this ) );
    }
}
