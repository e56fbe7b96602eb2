package app.view;

/** Clipboard payload: the copied part of a view graph, in its own graph. */
public class NodeData {
    final ViewGraph graph;

    NodeData(ViewGraph graph) {
        this.graph = graph;
    }
}
