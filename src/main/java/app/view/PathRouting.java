package app.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import o.graph.Cursor;

/** The plain routes of an edge realizer: straight through its bends, or a loop over its one bend. */
public final class PathRouting {

    private PathRouting() { }

    /** A curve from the source port over the bend and back down to the target port; returns 0. */
    public static byte computeLoopPath(EdgeBox edge, GeneralPath path, Point2D source, Point2D target) {
        Bend b = edge.bends().bend();
        double d = Math.max(10, edge.getSourceBox().getWidth() / 2);
        Point2D from = clip(edge.getSourceBox(), source, b.getX() - d, b.getY());
        Point2D to = clip(edge.getTargetBox(), target, b.getX() + d, b.getY());
        path.moveTo(from.getX(), from.getY());
        path.curveTo(b.getX() - d, b.getY(), b.getX() + d, b.getY(), to.getX(), to.getY());
        return 0;
    }

    /** Straight segments from the source port through the bends to the target port, cut at the node boxes; returns 0. */
    public static byte computeDefaultPath(EdgeBox edge, GeneralPath path, Point2D source, Point2D target) {
        int n = edge.bendCount();
        double[] xs = new double[n + 2];
        double[] ys = new double[n + 2];
        xs[0] = source.getX();
        ys[0] = source.getY();
        int i = 1;
        for (Cursor c = edge.bends(); c.ok(); c.next()) {
            Bend b = (Bend) c.current();
            xs[i] = b.getX();
            ys[i++] = b.getY();
        }
        xs[i] = target.getX();
        ys[i] = target.getY();
        Point2D from = clip(edge.getSourceBox(), source, xs[1], ys[1]);
        Point2D to = clip(edge.getTargetBox(), target, xs[n], ys[n]);
        path.moveTo(from.getX(), from.getY());
        for (int k = 1; k <= n; k++) {
            path.lineTo(xs[k], ys[k]);
        }
        path.lineTo(to.getX(), to.getY());
        return 0;
    }

    /** Where the segment from p (inside box) towards (qx, qy) leaves the box; p when it does not. */
    static Point2D clip(NodeBox box, Point2D p, double qx, double qy) {
        double dx = qx - p.getX();
        double dy = qy - p.getY();
        double t = Double.POSITIVE_INFINITY;
        if (dx != 0) {
            t = ((dx > 0 ? box.getX() + box.getWidth() : box.getX()) - p.getX()) / dx;
        }
        if (dy != 0) {
            t = Math.min(t, ((dy > 0 ? box.getY() + box.getHeight() : box.getY()) - p.getY()) / dy);
        }
        if (t < 0 || t > 1) {
            return p;
        }
        return new Point2D.Double(p.getX() + t * dx, p.getY() + t * dy);
    }
}
