package app.view;

import app.geom.Point;

/** Places an edge end relative to a node. */
public interface Anchor {
    Point toPoint(Locator locator, Placement placement);
}
