package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.geom.Rect;

/**
 * A guide that a moved box snaps to. Orientation 0 is a horizontal line through the anchor's y, 1 a vertical line
 * through its x; it reaches from..to along itself. The side says which part of the box snaps to it: 1 its top,
 * 2 its bottom, 4 its left, 8 its right, 16 its centre. Of two lines equally near, the heavier wins.
 */
public class SnapLine {

    private final byte orientation;
    private final byte side;
    private final Point anchor;
    private final double from;
    private final double to;
    private final Object tag;
    private final double weight;

    public SnapLine(byte orientation, byte side, Point anchor, double from, double to, Object tag, double weight) {
        this.orientation = orientation;
        this.side = side;
        this.anchor = anchor;
        this.from = from;
        this.to = to;
        this.tag = tag;
        this.weight = weight;
    }

    public byte getOrientation() {
        return orientation;
    }

    public byte getSide() {
        return side;
    }

    /** The anchor's coordinate along the line: x for a horizontal line, y for a vertical one. */
    public double getAnchorCoord() {
        return orientation == 0 ? anchor.x : anchor.y;
    }

    /** Where the line stands across: y for a horizontal line, x for a vertical one. */
    public double getCoord() {
        return orientation == 0 ? anchor.y : anchor.x;
    }

    /** The line as a rectangle of zero height (horizontal) or width (vertical). */
    public Rect getBounds() {
        return orientation == 0 ? new Rect(from, anchor.y, to - from, 0) : new Rect(anchor.x, from, 0, to - from);
    }

    /** Lines with equal tags stand for the same guide. */
    public Object getTag() {
        return tag;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Where r's snapping side would put r's x (vertical line) or y (horizontal line) on this line; NaN when r lies
     * beside the line's reach.
     */
    double snapPosition(Rectangle2D r) {
        double lo = orientation == 0 ? r.getX() : r.getY();
        double hi = orientation == 0 ? r.getMaxX() : r.getMaxY();
        if (hi < from || lo > to) {
            return Double.NaN;
        }
        double size = orientation == 0 ? r.getHeight() : r.getWidth();
        switch (side) {
            case 2:
            case 8:
                return getCoord() - size;
            case 16:
                return getCoord() - size / 2;
            default:
                return getCoord();
        }
    }

    /** Draws this line from its anchor to the far end of rect, 8 beyond either. */
    public Drawable createPainter(Rectangle2D rect) {
        final double start = Math.min(getAnchorCoord(), orientation == 0 ? rect.getX() : rect.getY()) - 8;
        final double end = Math.max(getAnchorCoord(), orientation == 0 ? rect.getMaxX() : rect.getMaxY()) + 8;
        final Line2D line = orientation == 0 ? new Line2D.Double(start, getCoord(), end, getCoord())
                                             : new Line2D.Double(getCoord(), start, getCoord(), end);
        return new Drawable() {
            public Rectangle getBounds() {
                Rectangle r = line.getBounds();
                r.grow(2, 2);
                return r;
            }

            public void paint(Graphics2D g) {
                g.draw(line);
            }
        };
    }
}
