/*
 * Graph element whose realizer is its prototype cast to NodeRealizer; createController returns a
 * new NodeController for this node on every call.
 */
package app.view;

import app.graph.ElementBase;

public class NodeImpl extends ElementBase {

    public NodeImpl() {
        super();
    }

    public NodeImpl( final GraphProvider graph ) {
        super( graph );
    }

    public NodeRealizer getRealizer() {
        return (NodeRealizer) this.getPrototype();
    }

    public GraphProvider createController() {
        return new NodeController( this );
    }
}
