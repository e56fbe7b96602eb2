package app.copy;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;

import java.util.HashMap;
import java.util.Map;

/** Copies parts of a graph into another through a CopyFactory; prepare and finish bracket one copy as one change of the target. */
public abstract class GraphCopier {
    private final CopyFactory factory;

    public GraphCopier(CopyFactory factory) {
        this.factory = factory;
    }

    public CopyFactory getCopyFactory() {
        return factory;
    }

    public void prepare(CopyFactory f, Graph source, Graph target) {
        target.firePreEvent();
    }

    /** The map from original nodes to their copies. */
    public Map createMap() {
        return new HashMap();
    }

    /** The map from original edges to their copies. */
    public Map edgeMap() {
        return new HashMap();
    }

    /** Copies a node. */
    public Node createNode(CopyFactory f, Graph target, Node original) {
        return f.copyNode(target, original);
    }

    public Edge createEdge(CopyFactory f, Graph target, Node source, Node targetNode, Edge original) {
        return f.copyEdge(target, source, targetNode, original);
    }

    public void finish(CopyFactory f, Graph source, Graph target, Map nodeMap, Map edgeMap) {
        target.firePostEvent();
    }
}
