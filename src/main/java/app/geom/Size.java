package app.geom;

/** Width and height of a label or node (its members join with the jobs that read them). */
public class Size {
}
