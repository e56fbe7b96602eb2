package app.view;

import app.geom.Point;

/** The location of a node realizer. */
public interface LocationInfo {
    Point getLocation();
}
