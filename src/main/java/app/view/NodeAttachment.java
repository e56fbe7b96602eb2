/*
 * Immutable placement that fixes an attachment at x and y offsets from a node, returning that node
 * as its Anchor.
 */
package app.view;

final class NodeAttachment implements Placement {

    final NodeRef node;
    final double offsetX, offsetY;

    NodeAttachment( final NodeRef node, final double offsetX, final double offsetY ) {
        super();
        this.node = node;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Anchor getNode() {
        return this.node;
    }
}
