/*
 * Callback that receives an element together with its bounds rectangle on each call.
 */
package app.view;

import java.awt.geom.Rectangle2D;

public interface BoundsVisitor
{
  void visit(final BoundedElement element, final Rectangle2D bounds);
}
