package app.view;

import app.geom.Point;

/** A placement at a fixed offset, taken from the first point; the second is the other end's and is not kept. */
public class PlacementImpl implements Placement {
    private final Anchor anchor;
    final double offsetX;
    final double offsetY;

    public PlacementImpl(Anchor anchor, Point from, Point to) {
        this.anchor = anchor;
        this.offsetX = from.getX();
        this.offsetY = from.getY();
    }

    public Anchor getNode() {
        return anchor;
    }
}
