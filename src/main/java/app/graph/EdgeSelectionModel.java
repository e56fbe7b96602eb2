package app.graph;

/** Selection of edges. */
public interface EdgeSelectionModel extends SelectionModel {
}
