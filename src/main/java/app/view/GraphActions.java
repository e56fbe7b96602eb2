package app.view;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import o.y.tree.GraphHierarchy;
import o.y.tree.NodeCollector;

/**
 * The group actions of a view, on the selected nodes. A group closes into a folder: the nodes below it go into its
 * inner graph and the group shrinks to FOLDER_WIDTH x FOLDER_HEIGHT; a folder opens again: its inner graph's nodes
 * come back with their edges and the group gets its size back. The hierarchy keeps an inner graph once made, so a
 * node is closed while its inner graph holds nodes: INNER_GRAPH_NODE_ACTION opens a closed node and closes an open
 * group, GROUP_NODE_ACTION closes an open group and opens a closed one.
 */
public class GraphActions {

    public static final Object INNER_GRAPH_NODE_ACTION = "INNER_GRAPH_NODE_ACTION";
    public static final Object GROUP_NODE_ACTION = "GROUP_NODE_ACTION";

    static final double FOLDER_WIDTH = 80;
    static final double FOLDER_HEIGHT = 40;

    /** Per closed node: its open size and the edges taken out with its nodes that are not in its inner graph. */
    private static final Map<Node, Closed> closed = new WeakHashMap<>();

    private static final class Closed {
        final double width;
        final double height;
        final List<Edge> edges = new ArrayList<>();

        Closed(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    private final DiagramView view;

    public GraphActions(DiagramView view) {
        this.view = view;
    }

    public ActionMap createActionMap() {
        ActionMap map = new ActionMap();
        map.put(INNER_GRAPH_NODE_ACTION, new Toggle("Open"));
        map.put(GROUP_NODE_ACTION, new Toggle("Close"));
        return map;
    }

    /** True when n is a closed group: its inner graph holds nodes. */
    public static boolean isClosed(GraphHierarchy h, Node n) {
        return h.hasInnerGraph(n) && !h.getInnerGraph(n).isEmpty();
    }

    private final class Toggle extends AbstractAction {
        Toggle(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            DiagramView v = ViewActions.findView(e, view);
            ViewGraph graph = v.getViewGraph();
            GraphHierarchy h = GraphHierarchy.getInstance(graph);
            if (h == null) {
                return;
            }
            List<Node> selected = new ArrayList<>();
            for (Node n : graph.selectedNodes()) {
                selected.add(n);
            }
            graph.firePreEvent();
            for (Node n : selected) {
                if (isClosed(h, n)) {
                    open(graph, h, n);
                }
                else if (h.isGroupNode(n)) {
                    close(graph, h, n);
                }
            }
            graph.firePostEvent();
            v.update();
        }
    }

    /** Takes the nodes below group out of graph into the group's inner graph; the group shrinks to a folder. */
    static void close(ViewGraph graph, GraphHierarchy h, Node group) {
        final List<Node> below = new ArrayList<>();
        h.collectSubtree(group, new NodeCollector() {
            public void collect(Node n) {
                if (n != group) {
                    below.add(n);
                }
            }
        });
        Graph inner = h.hasInnerGraph(group) ? h.getInnerGraph(group) : h.createInnerGraph(group);
        NodeBox box = graph.getNodeBox(group);
        Closed state = new Closed(box.getWidth(), box.getHeight());
        List<Edge> inside = new ArrayList<>();
        for (Node n : below) {
            for (Edge e : n.edges()) {
                if (!state.edges.contains(e) && !inside.contains(e)) {
                    (below.contains(e.source()) && below.contains(e.target()) ? inside : state.edges).add(e);
                }
            }
        }
        for (Node n : below) {
            graph.removeNode(n);
            inner.reInsertNode(n);
        }
        for (Edge e : inside) {
            inner.reInsertEdge(e);
        }
        closed.put(group, state);
        box.setSize(FOLDER_WIDTH, FOLDER_HEIGHT);
    }

    /** Brings the nodes of the folder's inner graph back into graph with their edges; the group gets its size back. */
    static void open(ViewGraph graph, GraphHierarchy h, Node folder) {
        Graph inner = h.getInnerGraph(folder);
        List<Node> nodes = new ArrayList<>();
        for (NodeCursor c = inner.nodes(); c.ok(); c.next()) {
            nodes.add(c.node());
        }
        List<Edge> edges = new ArrayList<>();
        for (Edge e : inner.edges()) {
            edges.add(e);
        }
        for (Node n : nodes) {
            inner.removeNode(n);
            graph.reInsertNode(n);
        }
        Closed state = closed.remove(folder);
        if (state != null) {
            edges.addAll(state.edges);
            graph.getNodeBox(folder).setSize(state.width, state.height);
        }
        for (Edge e : edges) {
            if (e.source().getGraph() == graph && e.target().getGraph() == graph) {
                graph.reInsertEdge(e);
            }
        }
        h.setGroupNode(folder, true);
    }
}
