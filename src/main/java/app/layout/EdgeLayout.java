package app.layout;

import app.geom.Point;

/** Geometry of one edge; its end points are relative to the centres of its nodes. */
public interface EdgeLayout {

    Point getSourcePoint();

    Point getTargetPoint();

    void setSourcePoint(Point p);

    void setTargetPoint(Point p);
}
