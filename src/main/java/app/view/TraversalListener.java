package app.view;

import app.graph.Edge;
import app.graph.Node;

/** Follows a level-by-level walk (NodeTraversal); returning false from acceptEdge or endLevel stops it. */
public interface TraversalListener {
    void visit(Node n);

    void beginLevel(int depth);

    void markEdge(Node n, Edge e, Node opposite, int depth);

    boolean acceptEdge(Node n, Edge e, Node opposite, int depth);

    boolean endLevel(int depth);
}
