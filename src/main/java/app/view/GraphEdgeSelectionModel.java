package app.view;

import app.graph.EdgeSelectionModel;

/** The edge selection of a view graph. */
public class GraphEdgeSelectionModel implements EdgeSelectionModel {
    final ViewGraph graph;

    public GraphEdgeSelectionModel(ViewGraph graph) {
        this.graph = graph;
    }
}
