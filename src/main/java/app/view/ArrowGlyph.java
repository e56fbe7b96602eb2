package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

class ArrowGlyph implements Drawable
{
    GeneralPath leftArrow;
    GeneralPath rightArrow;
    
    /**
     * Two quadratic curves start at the origin and open toward negative x, ending at y -6 and y
     * +6. The tip lands at the origin of the current transform. 3 is the initial capacity.
     */
    ArrowGlyph() {
        this.leftArrow = new GeneralPath(GeneralPath.WIND_NON_ZERO, 3);
        this.rightArrow = new GeneralPath(GeneralPath.WIND_NON_ZERO, 3);
        this.leftArrow.moveTo(0.0f, 0.0f);
        this.leftArrow.quadTo(-6.0f, 0.0f, -10.0f, -6.0f);
        this.rightArrow.moveTo(0.0f, 0.0f);
        this.rightArrow.quadTo(-6.0f, 0.0f, -10.0f, 6.0f);
    }
    
    @Override
    public Rectangle getBounds() {
        return this.leftArrow.getBounds().union( this.rightArrow.getBounds() );
    }
    
    @Override
    public void paint(final Graphics2D graphics2D) {
        // The caller's stroke is restored after both curves are drawn.
        final Stroke stroke = graphics2D.getStroke();
        graphics2D.setStroke(LineStyle.DEFAULT_STROKE);
        graphics2D.draw(this.leftArrow);
        graphics2D.draw(this.rightArrow);
        graphics2D.setStroke(stroke);
    }
}
