package app.graph;

/** Selection of nodes. */
public interface NodeSelectionModel extends SelectionModel {
}
