package app.geom;

/** Axis-parallel rectangle. */
public class Rect {

    private final double x;
    private final double y;
    public final double maxX;
    public final double maxY;

    public Rect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.maxX = x + width;
        this.maxY = y + height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return maxX - x;
    }

    public double getHeight() {
        return maxY - y;
    }

    public Point getLocation() {
        return new Point(x, y);
    }

    /** True when p lies inside or on the border. */
    public boolean contains(Point p) {
        return p.x >= x && p.x <= maxX && p.y >= y && p.y <= maxY;
    }

    /** True when the two rectangles share a point (touching counts). */
    public static boolean intersects(Rect a, Rect b) {
        return a.x <= b.maxX && b.x <= a.maxX && a.y <= b.maxY && b.y <= a.maxY;
    }
}
