/*
 * Hit test for a port against two coordinate pairs, with a Point2D result argument.
 */
package app.view;

import java.awt.geom.Point2D;

public interface PortHitTester {
    boolean hitTest(final PortBox box, final double x1, final double y1, final double x2, final double y2, final Point2D result);
}
