package app.view;

import java.awt.geom.Point2D;

import app.geom.Point;

/** Adjusts the points of a routed path near a port: cornerDistance away, leaving in portDirection. */
abstract class SegmentAdjuster {

    final double cornerDistance;
    final Direction portDirection;

    SegmentAdjuster(double cornerDistance, Direction portDirection) {
        this.cornerDistance = cornerDistance;
        this.portDirection = portDirection;
    }

    public abstract boolean isBlocked(Point p1, Point p2, byte edge);

    public abstract byte adjust(Point source, Point2D.Double target, byte edge);
}
