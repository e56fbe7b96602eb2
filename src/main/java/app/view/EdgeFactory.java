/*
 * Creates placements holding points and resolves a placement back to a position by adding its
 * offsets to its node box's x and y.
 */
package app.view;

import app.geom.Point;

final class EdgeFactory implements Anchor {

    private EdgeFactory() {
        super();
    }

    public Placement createEdge( final Point from, final Point to ) {
        return new PlacementImpl( this, from, to );
    }

    public Placement createLoop( final NodeBox node, final Point at ) {
        // The loop point is stored relative to the node's corner: a node at (10,20) and a point at
        // (15,30) give (5,10), used for both ends.
        final Point loopAt = new Point( at.getX() - node.getX(),
                                              at.getY() - node.getY() );
        return new PlacementImpl( this, loopAt, loopAt );
    }

    public Point toPoint( final Locator locator, final Placement placement ) {
        // Only PlacementImpl instances work here; any other Placement throws ClassCastException.
        final PlacementImpl attachment = (PlacementImpl) placement;
        final NodeBox n = locator.getNodeBox();
        return new Point( n.getX() + attachment.offsetX, n.getY() + attachment.offsetY );
    }
}
