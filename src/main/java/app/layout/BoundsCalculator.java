package app.layout;

import app.graph.EdgeCursor;
import app.view.ViewGraph;

import java.awt.geom.Rectangle2D;

/** Bounds of a selection of a view graph. */
public final class BoundsCalculator {

    private BoundsCalculator() { }

    /** The union of the routes of the edges from the cursor's position on; an empty rectangle at (0, 0) for none. */
    public static Rectangle2D getBounds(ViewGraph graph, EdgeCursor edges) {
        Rectangle2D r = null;
        for (; edges.ok(); edges.next()) {
            Rectangle2D b = graph.getRealizer(edges.edge()).getPath().getBounds2D();
            if (r == null) {
                r = b;
            } else {
                Rectangle2D.union(r, b, r);
            }
        }
        return r == null ? new Rectangle2D.Double() : r;
    }
}
