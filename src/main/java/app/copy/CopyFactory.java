package app.copy;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;

/** Makes the copies of nodes and edges in a target graph. */
public interface CopyFactory {
    Node copyNode(Graph target, Node original);

    Edge copyEdge(Graph target, Node source, Node targetNode, Edge original);
}
