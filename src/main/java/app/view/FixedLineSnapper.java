/*
 * Snaps a port against one fixed snap line. The port's offset from the snap context location is
 * turned into a zero-height rectangle, which is then handed to the line's range-aware snap.
 */
package app.view;

import java.awt.geom.Rectangle2D;
import app.geom.Point;

class FixedLineSnapper
extends LineSnapper
{
  private final SnapLine fixedSnapLine;
  private final SnapLineHelper helper;
  
  FixedLineSnapper(final SnapLineHelper helper, final double value, final SnapResult result, final boolean flag, final double tolerance, final Object tag, final SnapLine fixedSnapLine) {
    super(value, result, flag, tolerance, tag);
    this.helper = helper;
    this.fixedSnapLine = fixedSnapLine;
  }
  
  /**
   * dx is mapped by both the start mapper and the end mapper, and min and max order the two
   * results so the width is never negative. For example, mapped values 8 and 3 give x 3 and width
   * 5. The top edge comes from the start mapper's y mapping alone.
   */
  public SnapResult snapToLine(final SnapContext snapContext, final Point port) {
    final double dx = port.x - snapContext.getLocation().x;
    final double dy = port.y - snapContext.getLocation().y;
    final double min = Math.min(SnapLineHelper.startMapper(this.helper).mapX(dx), SnapLineHelper.endMapper(this.helper).mapX(dx));
    final double max = Math.max(SnapLineHelper.startMapper(this.helper).mapX(dx), SnapLineHelper.endMapper(this.helper).mapX(dx));
    final double top = SnapLineHelper.startMapper(this.helper).mapY(dy);
    return ((RangedSnapLine)this.fixedSnapLine).snap(new Rectangle2D.Double(min, top, max - min, 0.0));
  }
}
