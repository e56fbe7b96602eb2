/*
 * Reports the center of a drawable's bounds, recomputed on each call, so the position follows the
 * drawable when it moves.
 */
package app.view;

import app.util.Locatable;

final class NodeCenter implements Locatable {
    private final Drawable node;
    NodeCenter( final Drawable node ) {
        this.node = node;
    }
    public double getX() {
        return this.node.getBounds().getCenterX();
    }
    public double getY() {
        return this.node.getBounds().getCenterY();
    }
}
