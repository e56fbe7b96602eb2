package app.geom;

/** A polyline value (its members join with the jobs that read them). */
public class Path {
}
