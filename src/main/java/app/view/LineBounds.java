/*
 * Grows a caller-supplied rectangle in place so that it encloses the endpoints of each line passed
 * to extend, and the caller reads the result from its own rectangle.
 */
package app.view;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class LineBounds implements LineVisitor {

    private final LineSet lineSet;
    private final Rectangle2D bounds;

    LineBounds(LineSet lineSet, Rectangle2D bounds) {
        this.lineSet = lineSet;
        this.bounds = bounds;
    }

    // A negative width or height marks bounds that are still empty.
    public void extend(Line2D line) {
        if (bounds.getWidth() < 0 || bounds.getHeight() < 0) {
            // The first line replaces the empty frame, and the corners are normalized, e.g.
            // (5,5)-(1,2) gives x 1, y 2, width 4, height 3.
            bounds.setFrameFromDiagonal(line.getX1(), line.getY1(), line.getX2(), line.getY2());
        } else {
            bounds.add(line.getX1(), line.getY1());
            bounds.add(line.getX2(), line.getY2());
        }
    }
}
