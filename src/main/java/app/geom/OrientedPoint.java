/*
 * Holds a position and an up vector as four immutable values; the copy constructor takes over all
 * four fields from another point.
 */
package app.geom;

/** A point with an up vector (label placement). */
public class OrientedPoint {

    private final double x;
    private final double y;
    private final double upX;
    private final double upY;

    public OrientedPoint(double x, double y, double upX, double upY) {
        this.x = x;
        this.y = y;
        this.upX = upX;
        this.upY = upY;
    }

    public OrientedPoint(OrientedPoint p) {
        this(p.x, p.y, p.upX, p.upY);
    }
}
