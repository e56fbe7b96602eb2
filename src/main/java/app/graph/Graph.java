/*
 * Keeps nodes and edges in array lists where each element's index field equals its position;
 * removals shift later elements and renumber them. Edges are also linked into their end nodes'
 * lists through Edge.link and unlink. Every change fires a GraphEvent to the listeners after it is
 * made, and removeNode wraps its several events between a pre-event and a post-event. Data
 * providers are stored by key in a plain map.
 */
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

    /**
     * Invariant: nodeList.get(i).index == i for every i.
     */
    private final List<Node> nodeList = new ArrayList<>();
    private final List<Edge> edgeList = new ArrayList<>();
    private final Map<Object, DataProvider> providers = new HashMap<>();
    private final List<GraphListener> listeners = new ArrayList<>();

    public Graph() { }

    public Node createNode() {
        Node n = new Node();
        insertNode(n);
        // The event fires after insertion, so listeners already find the node in the graph.
        fire(GraphEvent.NODE_CREATED, n);
        return n;
    }

    public Edge createEdge(Node source, Node target) {
        // insertEdge throws IllegalArgumentException before linking or firing when an end node is
        // not in this graph.
        Edge e = new Edge(source, target);
        insertEdge(e);
        fire(GraphEvent.EDGE_CREATED, e);
        return e;
    }

    /** Removes n with its edges, as one change between a pre-event and a post-event. */
    public void removeNode(Node n) {
        firePreEvent();
        // Edges go first so no edge stays linked to the removed node; each loop re-reads the head
        // because removeEdge unlinks it. A self-loop is removed in the first loop and so also
        // leaves the in-list.
        while (n.firstOutEdge() != null) {
            removeEdge(n.firstOutEdge());
        }
        while (n.firstInEdge() != null) {
            removeEdge(n.firstInEdge());
        }
        // List.remove(int) shifts later nodes down; reindexNodes then restores the invariant.
        // Removing index 1 of 4 renumbers the nodes at 2 and 3 to 1 and 2, while n keeps its old
        // index.
        nodeList.remove(n.index);
        reindexNodes(n.index);
        // A null graph marks the node as removed; insertEdge then rejects any edge touching it.
        n.graph = null;
        fire(GraphEvent.NODE_REMOVED, n);
        firePostEvent();
    }

    /** Appends a node created by this graph and removed before. */
    public void reInsertNode(Node n) {
        // Appends at the end, so the node gets index nodeCount() rather than its former position.
        insertNode(n);
        fire(GraphEvent.NODE_REINSERTED, n);
    }

    public void removeEdge(Edge e) {
        // Unlinking first takes the edge out of both node lists; then the edge list shrinks and
        // later edges are renumbered from the removed index.
        e.unlink();
        edgeList.remove(e.index);
        for (int i = e.index; i < edgeList.size(); i++) {
            edgeList.get(i).index = i;
        }
        fire(GraphEvent.EDGE_REMOVED, e);
    }

    /** Appends an edge removed before; both its end nodes must be in the graph. */
    public void reInsertEdge(Edge e) {
        insertEdge(e);
        fire(GraphEvent.EDGE_REINSERTED, e);
    }

    /** Tells the listeners that a change made of several events begins; firePostEvent ends it. */
    public void firePreEvent() {
        fire(GraphEvent.PRE_EVENT, null);
    }

    public void firePostEvent() {
        fire(GraphEvent.POST_EVENT, null);
    }

    /** Listeners get a GraphEvent after each change. */
    public void addListener(GraphListener l) {
        listeners.add(l);
    }

    public void removeListener(GraphListener l) {
        listeners.remove(l);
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

    private void insertNode(Node n) {
        n.graph = this;
        n.index = nodeList.size();
        nodeList.add(n);
    }

    private void insertEdge(Edge e) {
        if (e.source().graph != this || e.target().graph != this) {
            throw new IllegalArgumentException("edge end not in this graph");
        }
        e.link();
        e.index = edgeList.size();
        edgeList.add(e);
    }

    private void fire(int type, Object subject) {
        GraphEvent event = new GraphEvent(this, type, subject);
        // Dispatching over a copy lets a listener add or remove listeners during the call; such
        // changes take effect from the next event.
        for (GraphListener l : listeners.toArray(new GraphListener[0])) {
            l.onGraphEvent(event);
        }
    }

    private void reindexNodes(int from) {
        for (int i = from; i < nodeList.size(); i++) {
            nodeList.get(i).index = i;
        }
    }
}
