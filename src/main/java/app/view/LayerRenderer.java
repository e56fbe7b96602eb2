package app.view;

import app.graph.Edge;
import app.graph.Node;
import o.y.tree.GraphHierarchy;

import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Paints a view graph in layers: a node's layer is its depth in the graph's hierarchy (0 at the top level, or for a
 * graph without one), an edge's the deeper of its ends', so what a group holds lies over the group. Paint order and hit
 * order are NodeSorter's.
 */
public class LayerRenderer implements NodeRenderer {
    private final ElementOrder order = new NodeSorter(this);

    public void paint(Graphics2D g, int layer, NodeBox node) {
        node.paint(g);
    }

    public void paint(Graphics2D g, int layer, EdgeBox edge) {
        edge.paint(g);
    }

    public int getLayer(ViewGraph graph, Node n) {
        GraphHierarchy hierarchy = GraphHierarchy.getInstance(graph);
        int depth = 0;
        for (Node p = hierarchy == null ? null : hierarchy.parentOf(n); p != null; p = hierarchy.parentOf(p)) {
            depth++;
        }
        return depth;
    }

    public int getLayer(ViewGraph graph, Edge e) {
        return Math.max(getLayer(graph, e.source()), getLayer(graph, e.target()));
    }

    /** Paints the nodes and edges back to front. */
    public void paint(Graphics2D g, ViewGraph graph) {
        for (Iterator it = order.orderedIterator(graph, ElementOrder.NODES | ElementOrder.EDGES); it.hasNext(); ) {
            Object element = it.next();
            if (element instanceof Node) {
                paint(g, getLayer(graph, (Node) element), graph.getNodeBox((Node) element));
            } else {
                paint(g, getLayer(graph, (Edge) element), graph.getRealizer((Edge) element));
            }
        }
    }

    /** The front-most node, node label, edge label, bend or edge at (x, y); null if none. */
    public Object hit(ViewGraph graph, double x, double y) {
        for (Iterator it = order.reverseIterator(graph, HitTester.ALL); it.hasNext(); ) {
            Object element = it.next();
            if (HitTester.hits(graph, element, x, y)) {
                return element;
            }
        }
        return null;
    }
}
