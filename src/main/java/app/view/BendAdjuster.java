package app.view;

import app.geom.Point;
import java.awt.geom.Point2D;

/**
 * Adjuster that moves path points onto the x coordinate of the target.
 */
class BendAdjuster extends SegmentAdjuster {

    boolean horizontal;

    private final RoutingContext owner;

    BendAdjuster(RoutingContext context, double cornerDistance,
                        Direction portDirection) {
        super(cornerDistance, portDirection);
        owner = context;
    }

    /**
     * While the horizontal flag is set, a point is blocked when it shares the
     * target's x coordinate but not its y coordinate.
     */
    @Override
    public boolean isBlocked(Point p1, Point p2, byte edge) {
        return horizontal &&
               (p2.x == owner.getTarget().x) &&
               (p2.y != owner.getTarget().y);
    }

    /**
     * Moves the point onto the target's x coordinate and sets the lowest
     * bit of the edge flags.
     */
    @Override
    public byte adjust(Point pSource, Point2D.Double pTarget,
                              byte edge) {
        // Records whether bit 0 was clear on entry, and isBlocked later reads that flag. For
        // example, edge 0x2 sets horizontal to true and returns 0x3.
        horizontal = (edge & 0x1) == 0;
        pTarget.x = owner.getTarget().x;
        // The returned flags always have bit 0 set.
        return (byte) (edge | 0x1);
    }
}
