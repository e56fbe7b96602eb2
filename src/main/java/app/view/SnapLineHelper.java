package app.view;

import java.awt.geom.Point2D;
import java.util.Collection;

import app.geom.Point;

/**
 * Snaps the points of a dragged segment from start to end to the nearest of the given lines within the tolerance.
 * Its two mappers turn a drag offset into the moved start (startMapper()) and the moved end (endMapper()).
 */
class SnapLineHelper {

    /** Maps a drag offset to a coordinate. */
    interface Mapper {
        double mapX(double d);

        double mapY(double d);
    }

    private final Collection lines;
    private final double tolerance;
    private final Mapper startMapper;
    private final Mapper endMapper;

    SnapLineHelper(Collection lines, double tolerance, final Point start, final Point end) {
        this.lines = lines;
        this.tolerance = tolerance;
        this.startMapper = offset(start);
        this.endMapper = offset(end);
    }

    private static Mapper offset(final Point p) {
        return new Mapper() {
            public double mapX(double d) {
                return p.x + d;
            }

            public double mapY(double d) {
                return p.y + d;
            }
        };
    }

    static Mapper startMapper(SnapLineHelper h) {
        return h.startMapper;
    }

    static Mapper endMapper(SnapLineHelper h) {
        return h.endMapper;
    }

    /** Moves p across onto the nearest horizontal and the nearest vertical line within the tolerance that reach it. */
    void snap(Point2D.Double p) {
        Point2D.Double r = new Point2D.Double(p.x, p.y);
        double bestX = tolerance;
        double bestY = tolerance;
        for (Object o : lines) {
            SnapLine line = (SnapLine) o;
            double at = line.snapPosition(new java.awt.geom.Rectangle2D.Double(r.x, r.y, 0, 0));
            if (Double.isNaN(at)) {
                continue;
            }
            if (line.getOrientation() == 0 && Math.abs(at - r.y) <= bestY) {
                bestY = Math.abs(at - r.y);
                p.y = at;
            }
            else if (line.getOrientation() != 0 && Math.abs(at - r.x) <= bestX) {
                bestX = Math.abs(at - r.x);
                p.x = at;
            }
        }
    }
}
