package app.view;

import java.awt.BasicStroke;
import java.util.Iterator;

import app.graph.Edge;
import app.graph.Node;

/**
 * Hit tests in the view whose canvas the mouse was last in (DiagramView registers it), front to back in its paint
 * and hit order. The mode is a mask of ElementOrder flags: NODES, EDGES, BENDS, EDGE_LABELS, NODE_LABELS.
 */
public final class HitTester {

    /** Every kind of element. */
    public static final int ALL = ElementOrder.NODES | ElementOrder.EDGES | ElementOrder.BENDS
                                  | ElementOrder.EDGE_LABELS | ElementOrder.NODE_LABELS;
    /** How far from a bend or an edge's path a point still hits it. */
    static final double TOLERANCE = 3;

    private static DiagramView view;

    private HitTester() {
    }

    static void setView(DiagramView v) {
        view = v;
    }

    /**
     * The elements of the kinds in mode at (x, y): the front-most node, and with topmost the front-most element, else
     * the hindmost one.
     */
    public static HitResult pick(double x, double y, int mode, boolean topmost) {
        if (view == null) {
            return new HitResult(null, null);
        }
        ViewGraph graph = view.getViewGraph();
        Object element = null;
        Node node = null;
        for (Iterator it = new NodeSorter(view.getRenderer()).reverseIterator(graph, mode); it.hasNext(); ) {
            Object hit = it.next();
            if (!hits(graph, hit, x, y)) {
                continue;
            }
            if (node == null && hit instanceof Node) {
                node = (Node) hit;
            }
            if (element == null || !topmost) {
                element = hit;
            }
        }
        return new HitResult(node, element);
    }

    static boolean hits(ViewGraph graph, Object element, double x, double y) {
        if (element instanceof Node) {
            NodeBox b = graph.getNodeBox((Node) element);
            return x >= b.getX() && x <= b.getX() + b.getWidth() && y >= b.getY() && y <= b.getY() + b.getHeight();
        }
        if (element instanceof BoundsHolder) {
            return ((BoundsHolder) element).getBox().contains(new app.geom.Point(x, y));
        }
        if (element instanceof Bend) {
            return Math.abs(((Bend) element).getX() - x) <= TOLERANCE && Math.abs(((Bend) element).getY() - y) <= TOLERANCE;
        }
        return element instanceof Edge && new BasicStroke((float) (2 * TOLERANCE))
            .createStrokedShape(graph.getRealizer((Edge) element).getPath()).contains(x, y);
    }
}
