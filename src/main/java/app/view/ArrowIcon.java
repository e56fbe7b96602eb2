/*
 * Paints a fixed 16×16 icon: a white square inset by one pixel and, over it, a black antialiased
 * triangle whose tip direction is chosen by the direction byte. All drawing happens on a copy of
 * the Graphics, so the caller's color and rendering hints are left unchanged.
 */
package app.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

class ArrowIcon implements Icon {

    /**
     * 2 points the tip down, 4 right and 8 left; any other value falls to the default branch and
     * points it up.
     */
    private final byte direction;
    private final ArrowOwner owner;

    ArrowIcon( final ArrowOwner owner, final byte direction ) {
        super();
        this.owner = owner;
        this.direction = direction;
    }

    public void paintIcon( final Component c, final Graphics g, final int x, final int y ) {
        // Every branch disposes this copy before returning, so nothing set here reaches g.
        final Graphics gi = g.create();
        gi.setColor( Color.white );
        // Covers x+1 through x+14, leaving a one-pixel unpainted rim inside the 16-pixel size.
        gi.fillRect( x + 1, y + 1, 14, 14 );
        gi.setColor( Color.black );
        ((Graphics2D) gi).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        final Polygon poly = new Polygon();
        switch ( this.direction ) {
            case 2:
                poly.addPoint( x + 4, y + 4 );
                poly.addPoint( x + 12, y + 4 );
                poly.addPoint( x + 8, y + 14 );
                gi.fillPolygon( poly );
                gi.dispose();
                return;
            case 4:
                poly.addPoint( x + 4, y + 4 );
                poly.addPoint( x + 4, y + 12 );
                poly.addPoint( x + 14, y + 8 );
                gi.fillPolygon( poly );
                gi.dispose();
                return;
            case 8:
                poly.addPoint( x + 12, y + 4 );
                poly.addPoint( x + 12, y + 12 );
                poly.addPoint( x + 2, y + 8 );
                gi.fillPolygon( poly );
                gi.dispose();
                return;
            default:
                poly.addPoint( x + 4, y + 12 );
                poly.addPoint( x + 12, y + 12 );
                poly.addPoint( x + 8, y + 2 );
                gi.fillPolygon( poly );
                gi.dispose();
                return;
        }
    }

    public int getIconWidth() {
        return 16;
    }

    public int getIconHeight() {
        return 16;
    }
}
