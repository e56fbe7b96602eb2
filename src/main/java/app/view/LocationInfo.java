package app.view;

import app.geom.Point;

/** Where a node realizer stands. */
public interface LocationInfo {

    Point getLocation();
}
