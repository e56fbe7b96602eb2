package app.geom;

/** A polyline value. */
public class Path {
}
