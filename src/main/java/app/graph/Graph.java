package app.graph;

import graphlib.base.DataProvider;
import graphlib.base.NodeMap;
import graphlib.util.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A directed graph. Removed nodes and edges keep their identity and can be re-inserted (undo). */
public class Graph {

    private final List<Node> nodeList = new ArrayList<>();
    private final List<Edge> edgeList = new ArrayList<>();
    private final Map<Object, DataProvider> providers = new HashMap<>();
    private final List<GraphListener> listeners = new ArrayList<>();

    /** The events that bracket a change made of several steps. */
    public static final Object PRE_EVENT = "PRE_EVENT";
    public static final Object POST_EVENT = "POST_EVENT";

    public Graph() { }

    public Node createNode() {
        Node n = new Node();
        reInsertNode(n);
        return n;
    }

    public Edge createEdge(Node source, Node target) {
        Edge e = new Edge(source, target);
        reInsertEdge(e);
        return e;
    }

    /** Removes n with its edges. */
    public void removeNode(Node n) {
        while (n.firstOutEdge() != null) {
            removeEdge(n.firstOutEdge());
        }
        while (n.firstInEdge() != null) {
            removeEdge(n.firstInEdge());
        }
        nodeList.remove(n.index);
        reindexNodes(n.index);
        n.graph = null;
    }

    /** Appends a node created by this graph and removed before. */
    public void reInsertNode(Node n) {
        n.graph = this;
        n.index = nodeList.size();
        nodeList.add(n);
    }

    public void removeEdge(Edge e) {
        e.unlink();
        edgeList.remove(e.index);
        for (int i = e.index; i < edgeList.size(); i++) {
            edgeList.get(i).index = i;
        }
    }

    /** Appends an edge removed before; both its end nodes must be in the graph. */
    public void reInsertEdge(Edge e) {
        if (e.source().graph != this || e.target().graph != this) {
            throw new IllegalArgumentException("edge end not in this graph");
        }
        e.link();
        e.index = edgeList.size();
        edgeList.add(e);
    }

    public NodeCursor nodes() {
        return new ArrayCursor.Nodes(nodeList.toArray());
    }

    public EdgeCursor edges() {
        return new ArrayCursor.Edges(edgeList.toArray());
    }

    public int nodeCount() {
        return nodeList.size();
    }

    public int edgeCount() {
        return edgeList.size();
    }

    public boolean isEmpty() {
        return nodeList.isEmpty();
    }

    public Edge firstEdge() {
        return edgeList.isEmpty() ? null : edgeList.get(0);
    }

    /** The nodes by index. */
    public Node[] getNodeArray() {
        return nodeList.toArray(new Node[0]);
    }

    public NodeMap createNodeMap() {
        return (NodeMap) Maps.createHashMap();
    }

    public void disposeNodeMap(NodeMap map) {
        ((Map<?, ?>) map).clear();
    }

    public void addDataProvider(Object key, DataProvider provider) {
        providers.put(key, provider);
    }

    public DataProvider getDataProvider(Object key) {
        return providers.get(key);
    }

    public void removeDataProvider(Object key) {
        providers.remove(key);
    }

    public void addListener(GraphListener l) {
        listeners.add(l);
    }

    public void removeListener(GraphListener l) {
        listeners.remove(l);
    }

    /** Tells the listeners that a change of several steps begins. */
    public void firePreEvent() {
        fire(PRE_EVENT);
    }

    /** Tells the listeners that the change begun by firePreEvent ends. */
    public void firePostEvent() {
        fire(POST_EVENT);
    }

    private void fire(Object event) {
        for (GraphListener l : new ArrayList<>(listeners)) {
            l.onGraphEvent(event);
        }
    }

    private void reindexNodes(int from) {
        for (int i = from; i < nodeList.size(); i++) {
            nodeList.get(i).index = i;
        }
    }
}
