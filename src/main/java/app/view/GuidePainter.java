package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/** Draws the guides of a distance snap line for a snapped rectangle. */
class GuidePainter implements Drawable {

    private final GuideRectStyle style;
    private final Rectangle2D rect;

    GuidePainter(GuideRectStyle style, Rectangle2D rect) {
        this.style = style;
        this.rect = rect;
    }

    public Rectangle getBounds() {
        return style.computeBounds(rect);
    }

    public void paint(Graphics2D g) {
        style.drawGuides(g, rect);
    }
}
