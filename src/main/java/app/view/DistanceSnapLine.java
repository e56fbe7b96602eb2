package app.view;

import app.geom.Point;

/** A snap line that keeps a distance: hCoord and xCoord are the ends of the gap it repeats or halves. */
public class DistanceSnapLine extends SnapLine {

    protected double hCoord;
    protected double xCoord;

    public DistanceSnapLine(byte orientation, byte side, Point anchor, double from, double to, Object tag, double weight,
                            double hCoord, double xCoord) {
        super(orientation, side, anchor, from, to, tag, weight);
        this.hCoord = hCoord;
        this.xCoord = xCoord;
    }
}
