package graphlib.layout.grouping;

import app.graph.Graph;
import app.graph.Node;
import graphlib.base.DataProvider;

import java.util.HashMap;
import java.util.Map;

/** The grouping of a layout graph: each node's group parent, as a provider gave it when the grouping was made. */
public class Grouping {

    private final Map<Node, Node> parents = new HashMap<>();

    /** parentOf answers a node's parent node, or null at the top level. */
    public Grouping(Graph graph, DataProvider parentOf) {
        for (Node n : graph.nodes()) {
            Node parent = (Node) parentOf.get(n);
            if (parent != null) {
                parents.put(n, parent);
            }
        }
    }

    /** True when n is the parent of some node. */
    public boolean isGroupNode(Node n) {
        return parents.containsValue(n);
    }

    public Node getParent(Node n) {
        return parents.get(n);
    }
}
