package app.view;

import java.awt.geom.Rectangle2D;

import app.geom.Point;

/** A snap line that snaps a segment (a rectangle of zero height or width) lying within its reach. */
public class RangedSnapLine extends SnapLine {

    public RangedSnapLine(byte orientation, byte side, Point anchor, double from, double to, Object tag, double weight) {
        super(orientation, side, anchor, from, to, tag, weight);
    }

    /** The move that puts r on this line, or null when r lies beside its reach. */
    public SnapResult snap(Rectangle2D r) {
        double at = snapPosition(r);
        if (Double.isNaN(at)) {
            return null;
        }
        return new SnapResult(this, at - (getOrientation() == 0 ? r.getY() : r.getX()));
    }
}
