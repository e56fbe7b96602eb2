package app.layout;

import app.geom.Point;

/** Geometry of one edge; its end points are relative to the centres of its nodes, its bend points absolute. */
public interface EdgeLayout {

    Point getSourcePoint();

    Point getTargetPoint();

    void setSourcePoint(Point p);

    void setTargetPoint(Point p);

    int pointCount();

    Point getPoint(int i);

    /** Removes all bend points. */
    void clearPoints();

    /** Appends a bend point. */
    void addPoint(double x, double y);
}
