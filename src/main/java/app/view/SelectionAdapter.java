/*
 * Exposes node selection in a ViewGraph as a boolean property: getBool reads it and setSelected
 * writes it to the graph; arguments must be Nodes.
 */
package app.view;

import app.graph.Node;
import app.util.BooleanAdapter;

final class SelectionAdapter extends BooleanAdapter {

    private ViewGraph graph;

    SelectionAdapter( final ViewGraph graph ) {
        super();
        this.graph = graph;
    }

    public void setSelected( final Object object, final boolean selected ) {
        this.graph.setSelected( (Node) object, selected );
    }

    public boolean getBool( final Object object ) {
        return this.graph.isNodeSelected( (Node) object );
    }
}
