package app.graph;

/** Selection of graph elements. */
public interface SelectionModel {
}
