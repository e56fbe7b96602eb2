/*
 * Holds an immutable pair of coordinates, readable through the public final fields or the getters.
 */
package app.geom;

/** Immutable 2-D point. */
public final class Point {

    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
