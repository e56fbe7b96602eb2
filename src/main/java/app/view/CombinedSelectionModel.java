package app.view;

import app.graph.EdgeSelectionModel;
import app.graph.NodeSelectionModel;
import app.graph.SelectionModel;

/** A node selection and an edge selection taken together. */
public class CombinedSelectionModel implements SelectionModel {
    final NodeSelectionModel nodes;
    final EdgeSelectionModel edges;

    public CombinedSelectionModel(NodeSelectionModel nodes, EdgeSelectionModel edges) {
        this.nodes = nodes;
        this.edges = edges;
    }
}
