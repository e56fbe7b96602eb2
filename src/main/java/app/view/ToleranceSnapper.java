package app.view;

import java.awt.geom.Point2D;

import app.geom.Point;

/** Snaps points within a tolerance; snapPoint returns the flags with bit 1 set for a moved x, bit 2 for a moved y. */
abstract class ToleranceSnapper {

    final double tolerance;

    ToleranceSnapper(double tolerance) {
        this.tolerance = tolerance;
    }

    public abstract boolean canSnap(Point p, Point other, byte flags);

    public abstract byte snapPoint(Point p, Point2D.Double target, byte flags);
}
