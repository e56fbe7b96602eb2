package app.geom;

/** Line segment between two points. */
public final class Segment {

    private final Point start;
    private final Point end;

    public Segment(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public Point getStart() {
        return start;
    }

    public Point getEnd() {
        return end;
    }

    /** A point the two segments share (end points included), or null when they do not meet. */
    public static Point intersection(Segment a, Segment b) {
        double rx = a.end.x - a.start.x, ry = a.end.y - a.start.y;
        double sx = b.end.x - b.start.x, sy = b.end.y - b.start.y;
        double qx = b.start.x - a.start.x, qy = b.start.y - a.start.y;
        double denom = rx * sy - ry * sx;
        if (denom == 0.0) {
            if (qx * ry - qy * rx != 0.0) {
                return null; // parallel, on different lines
            }
            // Collinear: they meet where one holds an end point of the other.
            Point[] candidates = {b.start, b.end, a.start, a.end};
            for (int i = 0; i < candidates.length; i++) {
                Segment other = i < 2 ? a : b;
                if (onSegment(other, candidates[i])) {
                    return candidates[i];
                }
            }
            return null;
        }
        double t = (qx * sy - qy * sx) / denom;
        double u = (qx * ry - qy * rx) / denom;
        if (t < 0.0 || t > 1.0 || u < 0.0 || u > 1.0) {
            return null;
        }
        return new Point(a.start.x + t * rx, a.start.y + t * ry);
    }

    private static boolean onSegment(Segment s, Point p) {
        return p.x >= Math.min(s.start.x, s.end.x) && p.x <= Math.max(s.start.x, s.end.x)
            && p.y >= Math.min(s.start.y, s.end.y) && p.y <= Math.max(s.start.y, s.end.y);
    }
}
