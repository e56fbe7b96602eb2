package app.view;

import app.copy.CopyFactory;
import app.graph.Graph;
import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/** Gives a copied edge the ends that were not copied with it: each such node is copied once into the target. */
public class GraphRouter {
    private final CopyFactory factory;
    private final Map<Node, Node> copies = new HashMap<>();

    public GraphRouter(CopyFactory factory) {
        this.factory = factory;
    }

    public static Node createNode(GraphRouter r, Graph source, Node n, Graph target) {
        return r.copies.computeIfAbsent(n, k -> r.factory.copyNode(target, k));
    }
}
