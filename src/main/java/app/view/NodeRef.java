package app.view;

import app.geom.Point;

/** A node used as an anchor: the end lies at the Attachment2 offset from the node box's upper left corner. */
public class NodeRef implements Anchor {
    public Point toPoint(Locator locator, Placement placement) {
        NodeBox box = locator.getNodeBox();
        Attachment2 a = (Attachment2) placement;
        return new Point(box.getX() + a.offsetX, box.getY() + a.offsetY);
    }
}
