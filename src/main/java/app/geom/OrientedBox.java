package app.geom;

/**
 * Rectangle turned by an up vector: the height runs along (upX, upY) from the anchor, the width
 * along (-upY, upX). The up vector has length 1.
 */
public class OrientedBox {

    private final double anchorX;
    private final double anchorY;
    private final double width;
    private final double height;
    private final double upX;
    private final double upY;

    public OrientedBox(double anchorX, double anchorY, double width, double height, double upX, double upY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.width = width;
        this.height = height;
        this.upX = upX;
        this.upY = upY;
    }

    public double getAnchorX() {
        return anchorX;
    }

    public double getAnchorY() {
        return anchorY;
    }

    public Point getAnchor() {
        return new Point(anchorX, anchorY);
    }

    public double getUpX() {
        return upX;
    }

    public double getUpY() {
        return upY;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** The four corners: anchor, along the width, then up, then back along the width. */
    public static Point[] getCorners(OrientedBox box) {
        double wx = -box.upY * box.width, wy = box.upX * box.width;
        double hx = box.upX * box.height, hy = box.upY * box.height;
        return new Point[] {
            new Point(box.anchorX, box.anchorY),
            new Point(box.anchorX + wx, box.anchorY + wy),
            new Point(box.anchorX + wx + hx, box.anchorY + wy + hy),
            new Point(box.anchorX + hx, box.anchorY + hy)
        };
    }

    /** True when p lies within eps of the box. */
    public static boolean contains(OrientedBox box, Point p, double eps) {
        double dx = p.x - box.anchorX, dy = p.y - box.anchorY;
        double along = dx * -box.upY + dy * box.upX;
        double up = dx * box.upX + dy * box.upY;
        return along >= -eps && along <= box.width + eps && up >= -eps && up <= box.height + eps;
    }

    /** True when the box and r overlap or lie within eps (separating axes of both). */
    public static boolean intersects(OrientedBox box, Rect r, double eps) {
        Point[] corners = getCorners(box);
        Point[] rc = {new Point(r.getX(), r.getY()), new Point(r.maxX, r.getY()),
            new Point(r.maxX, r.maxY), new Point(r.getX(), r.maxY)};
        double[][] axes = {{1, 0}, {0, 1}, {-box.upY, box.upX}, {box.upX, box.upY}};
        for (double[] axis : axes) {
            if (separated(axis, corners, rc, eps)) {
                return false;
            }
        }
        return true;
    }

    private static boolean separated(double[] axis, Point[] a, Point[] b, double eps) {
        double aMin = Double.MAX_VALUE, aMax = -Double.MAX_VALUE, bMin = Double.MAX_VALUE, bMax = -Double.MAX_VALUE;
        for (Point p : a) {
            double v = p.x * axis[0] + p.y * axis[1];
            aMin = Math.min(aMin, v);
            aMax = Math.max(aMax, v);
        }
        for (Point p : b) {
            double v = p.x * axis[0] + p.y * axis[1];
            bMin = Math.min(bMin, v);
            bMax = Math.max(bMax, v);
        }
        return aMax + eps < bMin || bMax + eps < aMin;
    }
}
