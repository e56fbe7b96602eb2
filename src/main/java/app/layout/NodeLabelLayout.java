package app.layout;

/** Geometry of one node label. */
public interface NodeLabelLayout {
}
