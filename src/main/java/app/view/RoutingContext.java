package app.view;

import app.geom.Point;

/** The route being computed: where it goes. */
interface RoutingContext {

    Point getTarget();
}
