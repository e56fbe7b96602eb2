/*
 * Groups Drawables so they act as one: the bounds are the union of the children's bounds, and
 * painting runs the children in insertion order, so later children draw over earlier ones.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import app.geom.RectUtil;

public class CompositeShape implements Drawable {

    private List children = new ArrayList( 5 );

    public void addChild( final Drawable shape ) {
        this.children.add( shape );
    }

    public boolean removeChild( final Drawable shape ) {
        return this.children.remove( shape );
    }

    public Rectangle getBounds() {
        if ( this.children.size() == 0 ) {
            // With no children the result has negative width and height, which Rectangle treats as
            // empty.
            return new Rectangle( 0, 0, -1, -1 );
        } else {
            // Starts from a copy of the first child's bounds; r then serves as both operand and
            // destination of each union.
            final Rectangle r = new Rectangle( ((Drawable) this.children.get( 0 )).getBounds() );
            for ( int i = 1; i < this.children.size(); ++i ) {
                RectUtil.union( r, ((Drawable) this.children.get( i )).getBounds(), r );
            }
            return r;
        }
    }

    public void paint( final Graphics2D g ) {
        for ( int i = 0; i < this.children.size(); ++i ) {
            ((Drawable) this.children.get( i )).paint( g );
        }
    }
}
