package app.layout;

/** Geometry of one edge label. */
public interface EdgeLabelLayout {
}
