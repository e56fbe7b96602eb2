package app.view;

import app.geom.Point;

/** A node used as an anchor: the end lies at the NodeAttachment offset from the node box's upper left corner. */
public class NodeRef implements Anchor {
    public Point toPoint(Locator locator, Placement placement) {
        NodeBox box = locator.getNodeBox();
        NodeAttachment a = (NodeAttachment) placement;
        return new Point(box.getX() + a.offsetX, box.getY() + a.offsetY);
    }
}
