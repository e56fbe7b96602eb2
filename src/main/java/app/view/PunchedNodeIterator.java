package app.view;

import app.graph.Node;

import java.util.Iterator;

/** Visits the nodes of a layer one at a time; each is followed by the step that queues its edges to visited nodes. */
public class PunchedNodeIterator implements IncrementalTask {
    private final ChildLayer layer;
    private final Iterator nodes;

    PunchedNodeIterator(ChildLayer layer) {
        this.layer = layer;
        this.nodes = layer.hierarchy.childCursor(ElementTraversal.root(layer)).iterator();
    }

    public boolean advance() {
        if (!nodes.hasNext()) {
            return true;
        }
        Node node = (Node) nodes.next();
        layer.visit(node);
        layer.steps.add(new NodeSegmentIterator(layer, node));
        return false;
    }
}
