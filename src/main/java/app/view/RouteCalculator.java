package app.view;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/** Computes the route of an edge realizer into path. */
public interface RouteCalculator {
    byte computeRoute(EdgeBox edge, BendList bends, GeneralPath path, Point2D sourcePort, Point2D targetPort);
}
