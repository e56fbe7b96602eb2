/*
 * Runs a point through the helper of the EdgeSnapper and reports which of its coordinates changed.
 */
package app.view;

import java.awt.geom.Point2D;
import app.geom.Point;

class PointSnapper
extends ToleranceSnapper
{
  private final EdgeSnapper snapper;
  
  PointSnapper(final EdgeSnapper snapper, final double tolerance) {
    super(tolerance);
    this.snapper = snapper;
  }
  
  public boolean canSnap(final Point port, final Point other, final byte flags) {
    return false;
  }
  
  // Bit 1 is set when x moved, bit 2 when y moved.
  public byte snapPoint(final Point port, final Point2D.Double point, final byte flags) {
    // The coordinates are saved before snap so any change made to point can be detected
    // afterwards. Incoming flag bits are kept: x moving with flags 4 gives 1 | 4 = 5.
    final double x = point.x;
    final double y = point.y;
    EdgeSnapper.getHelper(this.snapper).snap(point);
    return (byte)((x != point.x ? 1 : 0) | (y != point.y ? 2 : 0) | flags);
  }
}
