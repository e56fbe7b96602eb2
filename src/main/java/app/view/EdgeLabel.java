/*
 * Centres an edge label on the point halfway along its owner's route. The route is flattened into
 * a polyline, its segment lengths are summed, and the segments are walked until half that length
 * is used up.
 */
package app.view;

import app.geom.OrientedBox;

import java.awt.geom.PathIterator;

/** An edge label, centred on the middle point of its edge's route. */
public abstract class EdgeLabel extends BoundsHolder {
    private final EdgeBox owner;

    protected EdgeLabel(EdgeBox owner) {
        this.owner = owner;
    }

    public OrientedBox getPlacement(Object modelParameter) {
        double[] points = new double[64];
        int n = 0;
        double[] c = new double[6];
        for (PathIterator it = owner.getPath().getPathIterator(null, 1); !it.isDone(); it.next()) {
            if (it.currentSegment(c) != PathIterator.SEG_CLOSE) {
                // Doubles the buffer when the next two coordinates would not fit.
                if (n + 2 > points.length) {
                    points = java.util.Arrays.copyOf(points, points.length * 2);
                }
                points[n++] = c[0];
                points[n++] = c[1];
            }
        }
        double length = 0;
        for (int i = 2; i < n; i += 2) {
            length += Math.hypot(points[i] - points[i - 2], points[i + 1] - points[i - 1]);
        }
        // An empty route leaves the label at (0, 0).
        double x = n > 0 ? points[0] : 0;
        double y = n > 0 ? points[1] : 0;
        double rest = length / 2;
        for (int i = 2; i < n; i += 2) {
            double d = Math.hypot(points[i] - points[i - 2], points[i + 1] - points[i - 1]);
            // Lengths of zero are skipped, so there is no division by zero. For the route
            // (0,0)-(10,0)-(10,10), rest is 10 and the first segment gives (10, 0).
            if (d >= rest && d > 0) {
                x = points[i - 2] + (points[i] - points[i - 2]) * rest / d;
                y = points[i - 1] + (points[i + 1] - points[i - 1]) * rest / d;
                break;
            }
            rest -= d;
        }
        // Passes the corner half a width left of the middle point and half a height below it.
        return new OrientedBox(x - getWidth() / 2, y + getHeight() / 2, getWidth(), getHeight(), 0, -1);
    }
}
