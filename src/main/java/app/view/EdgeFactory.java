package app.view;

import app.geom.Position;

final class EdgeFactory implements Anchor {

    private EdgeFactory() {
        super();
    }

    public Placement createEdge( final Position from, final Position to ) {
        return new PlacementImpl( this, from, to );
    }

    /**
     * The loop point is stored relative to the node origin, and both ends share it. Example: at
     * (30,50) on a node at (10,20) stores (20,30).
     */
    public Placement createLoop( final NodeBox node, final Position at ) {
        final Position loopAt = new Position( at.getX() - node.getX(),
                                              at.getY() - node.getY() );
        return new PlacementImpl( this, loopAt, loopAt );
    }

    /**
     * Adding the offset back to the node's current position makes the point follow node moves.
     * Only PlacementImpl attachments are accepted.
     */
    public Position toPoint( final Locator locator, final Placement att ) {
        final PlacementImpl attachment = (PlacementImpl) att;
        final NodeBox n = locator.getNodeBox();
        return new Position( n.getX() + attachment.offsetX, n.getY() + attachment.offsetY );
    }
}
