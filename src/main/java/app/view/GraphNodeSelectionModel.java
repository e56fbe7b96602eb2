package app.view;

import app.graph.NodeSelectionModel;

/** The node selection of a view graph. */
public class GraphNodeSelectionModel implements NodeSelectionModel {
    final ViewGraph graph;

    public GraphNodeSelectionModel(ViewGraph graph) {
        this.graph = graph;
    }
}
