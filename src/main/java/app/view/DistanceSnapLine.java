package app.view;

import app.geom.Point;

/** A snap line that keeps a distance: gapFrom and gapTo are the ends of the gap it repeats or halves. */
public class DistanceSnapLine extends SnapLine {

    protected double gapFrom;
    protected double gapTo;

    public DistanceSnapLine(byte orientation, byte side, Point anchor, double from, double to, Object tag, double weight,
                            double gapFrom, double gapTo) {
        super(orientation, side, anchor, from, to, tag, weight);
        this.gapFrom = gapFrom;
        this.gapTo = gapTo;
    }
}
