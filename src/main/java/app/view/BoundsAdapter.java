/*
 * A Rectangle2D whose position and size are read live from the owning NodeBox. Reads of the
 * rectangle reflect the box's geometry, and isEmpty reports false.
 */
package app.view;

import java.awt.geom.Rectangle2D;

final class BoundsAdapter
extends Rectangle2D
{
  private final NodeBox owner;
  
  protected BoundsAdapter(final NodeBox owner)
  {
    super();
    this.owner = owner;
  }
  
  public Rectangle2D createIntersection(final Rectangle2D other)
  {
    return null;
  }
  
  public Rectangle2D createUnion(final Rectangle2D other)
  {
    return null;
  }
  
  public int outcode(final double x, final double y)
  {
    return 0;
  }
  
  public void setRect(final double x, final double y, final double width, final double height)
  {
  }
  
  /**
   * Each getter asks the owner on every call, so the rectangle follows later moves and resizes of
   * the NodeBox without being updated.
   */
  public double getHeight()
  {
    return this.owner.getHeight();
  }
  
  public double getWidth()
  {
    return this.owner.getWidth();
  }
  
  public double getX()
  {
    return this.owner.getX();
  }
  
  public double getY()
  {
    return this.owner.getY();
  }
  
  public boolean isEmpty()
  {
    return false;
  }
}
