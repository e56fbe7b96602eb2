package app.view;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Rect;
import app.geom.Segment;

/**
 * Geometric distance helpers for rectangles, oriented boxes, segments and
 * points.
 */
class Distances {

    private Distances() { }

    /** Tolerance for treating a rectangle or point as touching an oriented box. */
    private static final double EPSILON = 0.001;

    /** True when the box's up vector points along one of the four axis
     *  directions. */
    private static boolean isAxisAligned(OrientedBox box) {
        // These are exact floating-point comparisons. An up vector with any rounding error takes
        // the corner-polygon path instead.
        return (box.getUpX() == 0.0d && box.getUpY() == -1.0d)
            || (box.getUpX() == 0.0d && box.getUpY() == 1.0d)
            || (box.getUpX() == -1.0d && box.getUpY() == 0.0d)
            || (box.getUpX() == 1.0d && box.getUpY() == 0.0d);
    }

    /** Builds the bounding rectangle of an axis-aligned box, or null for
     *  any other orientation. */
    private static Rect toRectangle(OrientedBox box) {
        double minX, minY, width, height;
        if (box.getUpX() == 0.0d && box.getUpY() == -1.0d) {
            minX = box.getAnchorX();
            minY = box.getAnchorY() - box.getHeight();
            width = box.getWidth();
            height = box.getHeight();
        } else if (box.getUpX() == 0.0d && box.getUpY() == 1.0d) {
            minX = box.getAnchorX() - box.getWidth();
            minY = box.getAnchorY();
            width = box.getWidth();
            height = box.getHeight();
        } else if (box.getUpX() == 1.0d && box.getUpY() == 0.0d) {
            minX = box.getAnchorX();
            minY = box.getAnchorY();
            // For sideways up vectors, the box's width and height swap when mapped to the axes.
            width = box.getHeight();
            height = box.getWidth();
        } else if (box.getUpX() == -1.0d && box.getUpY() == 0.0d) {
            minX = box.getAnchorX() - box.getHeight();
            minY = box.getAnchorY() - box.getWidth();
            width = box.getHeight();
            height = box.getWidth();
        } else {
            return null;
        }
        return new Rect(minX, minY, width, height);
    }

    /**
     * Distance between a rectangle and an oriented box. Axis-aligned boxes
     * are measured as rectangles, all others through their corner polygon.
     */
    static double rectToBoxDistance(Rect r, OrientedBox box) {
        if (isAxisAligned(box)) {
            // This path ignores EPSILON, so touching is judged by the rectangles alone.
            return rectDistance(r, toRectangle(box));
        }
        if (OrientedBox.intersects(box, r, EPSILON)) {
            return 0.0d;
        }
        Point[] pts = OrientedBox.getCorners(box);
        return rectToPolygonDistance(r, pts);
    }

    /** Euclidean distance between two rectangles, 0 when they intersect. */
    static double rectDistance(Rect a, Rect b) {
        if (Rect.intersects(a, b)) {
            return 0.0d;
        }
        double dx = axisGap(a, b, false);
        double dy = axisGap(a, b, true);
        // Gaps are squared, so their sign does not matter. For example, [0,10]x[0,10] and
        // [13,20]x[14,20] give gaps of 3 and 4, for a distance of 5.
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static double axisGap(Rect a, Rect b, boolean vertical) {
        double aMin = vertical ? a.getX() : a.getY();
        double aMax = vertical ? (a.getX() + a.getWidth())
                               : (a.getY() + a.getHeight());
        double bMin = vertical ? b.getX() : b.getY();
        double bMax = vertical ? (b.getX() + b.getWidth())
                               : (b.getY() + b.getHeight());
        return intervalGap(aMin, aMax, bMin, bMax);
    }

    /** Signed gap between two 1-d intervals: negative when
     *  {@code [minB, maxB]} lies entirely before {@code [minA, maxA]},
     *  positive when entirely after, zero when they overlap. */
    private static double intervalGap(double minA, double maxA, double minB, double maxB) {
        // For example, A=[13,20] and B=[0,10] give -3, while A=[0,10] and B=[13,20] give 3.
        if (maxB < minA) {
            return maxB - minA;
        }
        if (maxA < minB) {
            return minB - maxA;
        }
        return 0.0d;
    }

    /** Euclidean distance between two segments, 0 when they intersect. */
    static double segmentDistance(Segment s1, Segment s2) {
        if (Segment.intersection(s1, s2) != null) {
            return 0.0d;
        }
        // For segments that do not cross, the closest pair always involves an endpoint of one of
        // them, so four endpoint checks cover every case.
        double r1 = segmentToPointDistance(s1, s2.getStart());
        double r2 = segmentToPointDistance(s1, s2.getEnd());
        double r3 = segmentToPointDistance(s2, s1.getStart());
        double r4 = segmentToPointDistance(s2, s1.getEnd());
        return Math.min(Math.min(r1, r2), Math.min(r3, r4));
    }

    /**
     * Distance from a rectangle to a closed polygon: the smallest distance
     * between any rectangle edge and any polygon edge.
     */
    private static double rectToPolygonDistance(Rect r, Point[] pts) {
        // Corners run a, then b (down), then c (across), then dNode (back up). Together they form
        // the rectangle's four edges.
        Point a = r.getLocation();
        Point b = new Point(a.x, a.y + r.getHeight());
        Point c = new Point(b.x + r.getWidth(), b.y);
        Point dNode = new Point(c.x, a.y);
        Segment[] edges = new Segment[] {
            new Segment(a, b),
            new Segment(dNode, c),
            new Segment(a, dNode),
            new Segment(b, c)
        };
        // With an empty corner array, no pair is measured and Double.MAX_VALUE is returned.
        double best = Double.MAX_VALUE;
        for (int i = 0; i < pts.length; i++) {
            // The modulo joins the last corner back to the first, closing the polygon.
            Segment seg = new Segment(pts[i], pts[(i + 1) % pts.length]);
            for (int j = 0; j < edges.length; j++) {
                double d = segmentDistance(seg, edges[j]);
                if (d < best) {
                    best = d;
                }
            }
        }
        return best;
    }

    /** Distance from a point to an oriented box, 0 when the point lies
     *  within {@link #EPSILON} of the box. */
    static double boxToPointDistance(OrientedBox box, Point p) {
        if (isAxisAligned(box)) {
            return rectToPointDistance(toRectangle(box), p);
        }
        if (OrientedBox.contains(box, p, EPSILON)) {
            return 0.0d;
        }
        Point[] pts = OrientedBox.getCorners(box);
        double best = Double.MAX_VALUE;
        for (int i = 0; i < pts.length; i++) {
            Segment seg = new Segment(pts[i], pts[(i + 1) % pts.length]);
            double d = segmentToPointDistance(seg, p);
            if (d < best) {
                best = d;
            }
        }
        return best;
    }

    private static double rectToPointDistance(Rect rect, Point p) {
        // Points inside the rectangle report 0. Otherwise the distance is the nearest of the four
        // edges.
        if (rect.contains(p)) {
            return 0.0d;
        }
        Point a = rect.getLocation();
        Point b = new Point(a.x, a.y + rect.getHeight());
        Point c = new Point(b.x + rect.getWidth(), b.y);
        Point dNode = new Point(c.x, a.y);
        double best = Double.MAX_VALUE;
        best = Math.min(best, segmentToPointDistance(new Segment(a, b), p));
        best = Math.min(best, segmentToPointDistance(new Segment(dNode, c), p));
        best = Math.min(best, segmentToPointDistance(new Segment(a, dNode), p));
        best = Math.min(best, segmentToPointDistance(new Segment(b, c), p));
        return best;
    }

    /** Closest distance from a point to a line segment. */
    static double segmentToPointDistance(Segment s, Point p) {
        double x1 = s.getStart().x;
        double x2 = s.getEnd().x;
        double y1 = s.getStart().y;
        double y2 = s.getEnd().y;
        double px = p.getX();
        double py = p.getY();
        double dx = x2 - x1;
        double dy = y2 - y1;
        double vx = px - x1;
        double vy = py - y1;
        double sq = 0.0d;
        // A point at or behind the start leaves sq at 0, giving the distance to the start. A
        // zero-length segment also lands here, which avoids the division.
        if ((vx * dx + vy * dy) > 0.0) {
            vx = dx - vx;
            vy = dy - vy;
            double dotprod = (vx * dx + vy * dy);
            // A point past the end leaves sq at 0, giving the distance to the end. For example,
            // (12,0) against (0,0)-(10,0) gives 2.
            if (dotprod > 0) {
                // This removes the squared projection along the segment. For example, (5,3)
                // against (0,0)-(10,0) gives 25+9-25=9, for a distance of 3.
                sq = dotprod * dotprod / (dx * dx + dy * dy);
            }
        }
        double dsq = vx * vx + vy * vy - sq;
        // Rounding can push the value slightly below zero, so it is clamped before the square
        // root.
        if (dsq < 0.0d) {
            return 0.0d;
        }
        return Math.sqrt(dsq);
    }
}
