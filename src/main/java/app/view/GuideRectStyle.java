/*
 * Snap-line style that adds a fourth coordinate, repeatFrom, to the gapFrom and gapTo positions of
 * DistanceSnapLine and paints them against one edge of a rectangle. computeBounds and drawGuides
 * derive the same span and the same edge. The span runs from 8 units before the smaller of the
 * rect start and the anchor coordinate to the larger of the rect start and the far end of the line
 * bounds. createPainter hands this style and the rect to GuidePainter.
 */
package app.view;

import app.geom.Point;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class GuideRectStyle extends DistanceSnapLine
{

    public GuideRectStyle(byte orientation, byte side, Point anchor, double from, double to, 
            Object tag, double weight, double gapFrom, double gapTo, double repeatFrom)
    {
        super(orientation, side, anchor, from, to, tag, weight, gapFrom, gapTo);
        this.repeatFrom = repeatFrom;
    }

    public Drawable createPainter(Rectangle2D rect)
    {
        return new GuidePainter(this, rect);
    }

    public Rectangle computeBounds(Rectangle2D rect)
    {
        // In orientation 0 the span runs along x and the four positions are y values, with side 1
        // taking the rect's top and any other side its bottom; otherwise the axes swap, and side 4
        // takes the rect's left edge while any other side takes its right.
        if (getOrientation() == 0)
        {
            double start = Math.min(rect.getX(), getAnchorCoord()) - 8D;
            double end = Math.max(rect.getX(), getBounds().maxX);
            double edge = getSide() == 1 ? rect.getY() : rect.getY() + rect.getHeight();
            // Example: rect x 50, y 30, anchor 40, bounds maxX 120, side 1, gapFrom 10, gapTo 15
            // and repeatFrom 60 give start 32, end 120 and edge 30, so the area starts at (32,10)
            // with width 88; the next line then sets the height to 60 - 10 = 50.
            java.awt.geom.Rectangle2D.Double area = new java.awt.geom.Rectangle2D.Double(Math.min(start, end), Math.min(Math.min(repeatFrom, edge), Math.min(gapFrom, gapTo)), Math.abs(end - start), 0.0D);
            area.height = Math.max(Math.max(repeatFrom, edge), Math.max(gapFrom, gapTo)) - area.y;
            Rectangle bounds = area.getBounds();
            // The 20-unit margin on every side turns that (32,10,88,50) into (12,-10,128,90).
            bounds.grow(20, 20);
            return bounds;
        } else
        {
            double edge = getSide() == 4 ? rect.getX() : rect.getX() + rect.getWidth();
            double start = Math.min(rect.getY(), getAnchorCoord()) - 8D;
            double end = Math.max(rect.getY(), getBounds().maxY);
            java.awt.geom.Rectangle2D.Double area = new java.awt.geom.Rectangle2D.Double(Math.min(Math.min(repeatFrom, edge), Math.min(gapFrom, gapTo)), Math.min(start, end), 0.0D, Math.abs(end - start));
            area.width = Math.max(Math.max(repeatFrom, edge), Math.max(gapFrom, gapTo)) - area.x;
            Rectangle bounds = area.getBounds();
            bounds.grow(20, 20);
            return bounds;
        }
    }

    /**
     * Draws four parallel guides over the same span as computeBounds, plus snap marks linking
     * gapFrom to gapTo and repeatFrom to the rect edge.
     */
    public void drawGuides(Graphics2D graphics, Rectangle2D rect)
    {
        double start;
        double end;
        double edge;
        // These values match computeBounds, so the guide lines end inside the area it reports.
        if (getOrientation() == 0)
        {
            start = Math.min(rect.getX(), getAnchorCoord()) - 8D;
            end = Math.max(rect.getX(), getBounds().maxX);
            edge = getSide() == 1 ? rect.getY() : rect.getY() + rect.getHeight();
            if (NodeBox.DEBUG_FLAG)
            {
                edge = getSide() == 4 ? rect.getX() : rect.getX() + rect.getWidth();
                start = Math.min(rect.getY(), getAnchorCoord()) - 8D;
                end = Math.max(rect.getY(), getBounds().maxY);
            }
        } else
        {
            edge = getSide() == 4 ? rect.getX() : rect.getX() + rect.getWidth();
            start = Math.min(rect.getY(), getAnchorCoord()) - 8D;
            end = Math.max(rect.getY(), getBounds().maxY);
        }
        if (getOrientation() == 0)
        {
            graphics.draw(new Line2D.Double(start, gapFrom, end, gapFrom));
            graphics.draw(new Line2D.Double(start, gapTo, end, gapTo));
            graphics.draw(new Line2D.Double(start, repeatFrom, end, repeatFrom));
            graphics.draw(new Line2D.Double(start, edge, end, edge));
            SnapContext.drawSnap(graphics, start, gapFrom, start, gapTo);
            SnapContext.drawSnap(graphics, start, repeatFrom, start, edge);
            if (!NodeBox.DEBUG_FLAG)
                return;
        }
        graphics.draw(new Line2D.Double(gapFrom, start, gapFrom, end));
        graphics.draw(new Line2D.Double(gapTo, start, gapTo, end));
        graphics.draw(new Line2D.Double(repeatFrom, start, repeatFrom, end));
        graphics.draw(new Line2D.Double(edge, start, edge, end));
        SnapContext.drawSnap(graphics, gapFrom, start, gapTo, start);
        SnapContext.drawSnap(graphics, repeatFrom, start, edge, start);
    }

    private final double repeatFrom;
}
