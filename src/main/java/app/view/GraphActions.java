package app.view;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import o.y.tree.GraphHierarchy;
import o.y.tree.NodeCollector;

/**
 * The group actions of a view, on the selected nodes. A group closes: the nodes below it leave the view graph with
 * their edges and the group shrinks to FOLDER_WIDTH x FOLDER_HEIGHT; it opens again: they come back and the group
 * gets its size back. A node whose inner graph holds nodes opens as a group of them. Both actions open what is
 * closed and close what is open (TreeActionBase picks INNER_GRAPH_NODE_ACTION for any node that has an inner graph).
 */
public class GraphActions {

    public static final Object INNER_GRAPH_NODE_ACTION = "INNER_GRAPH_NODE_ACTION";
    public static final Object GROUP_NODE_ACTION = "GROUP_NODE_ACTION";

    static final double FOLDER_WIDTH = 80;
    static final double FOLDER_HEIGHT = 40;

    /** Per closed group: its open size, and the nodes and edges taken out with it. */
    private static final Map<Node, Closed> closed = new WeakHashMap<>();

    private static final class Closed {
        final double width;
        final double height;
        final List<Node> nodes = new ArrayList<>();
        final Set<Edge> edges = new LinkedHashSet<>();

        Closed(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    /** A close (closing) or open of group: undo gives it the closed state and size of before, redo those of after. */
    private static final class GroupEdit extends UndoableGraphEdit {
        final ViewGraph graph;
        final Node group;
        final Closed state;
        final boolean closing;

        GroupEdit(ViewGraph graph, Node group, Closed state, boolean closing) {
            this.graph = graph;
            this.group = group;
            this.state = state;
            this.closing = closing;
        }

        void undo() {
            apply(!closing);
        }

        void redo() {
            apply(closing);
        }

        private void apply(boolean close) {
            if (close) {
                closed.put(group, state);
                graph.getNodeBox(group).setSize(FOLDER_WIDTH, FOLDER_HEIGHT);
            } else {
                closed.remove(group);
                graph.getNodeBox(group).setSize(state.width, state.height);
            }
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

    /** True when n is closed: its inner graph holds nodes, or nodes taken out when it closed are still out. */
    public static boolean isClosed(GraphHierarchy h, Node n) {
        if (h.hasInnerGraph(n) && !h.getInnerGraph(n).isEmpty()) {
            return true;
        }
        Closed state = closed.get(n);
        return state != null && !state.nodes.isEmpty() && state.nodes.get(0).getGraph() == null;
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
                if (h.hasInnerGraph(n) && !h.getInnerGraph(n).isEmpty()) {
                    openFolder(graph, h, n);
                }
                else if (isClosed(h, n)) {
                    open(graph, n);
                }
                else if (h.isGroupNode(n)) {
                    close(graph, h, n);
                }
            }
            graph.firePostEvent();
            v.update();
        }
    }

    /** Takes the nodes below group out of graph with their edges; the group shrinks to a folder. */
    static void close(ViewGraph graph, GraphHierarchy h, final Node group) {
        NodeBox box = graph.getNodeBox(group);
        final Closed state = new Closed(box.getWidth(), box.getHeight());
        h.collectSubtree(group, new NodeCollector() {
            public void collect(Node n) {
                if (n != group && n.getGraph() == graph) {
                    state.nodes.add(n);
                }
            }
        });
        if (state.nodes.isEmpty()) {
            return;
        }
        for (Node n : state.nodes) {
            for (Edge e : n.edges()) {
                state.edges.add(e);
            }
        }
        for (Node n : state.nodes) {
            graph.removeNode(n);
        }
        closed.put(group, state);
        box.setSize(FOLDER_WIDTH, FOLDER_HEIGHT);
        EditHistory.record(graph, new GroupEdit(graph, group, state, true));
    }

    /** Brings the nodes and edges taken out (and not brought back by an undo) back into graph; the group gets its size back. */
    static void open(ViewGraph graph, Node group) {
        Closed state = closed.remove(group);
        for (Node n : state.nodes) {
            if (n.getGraph() == null) {
                graph.reInsertNode(n);
            }
        }
        Set<Edge> present = new HashSet<>();
        for (Edge e : graph.edges()) {
            present.add(e);
        }
        for (Edge e : state.edges) {
            if (!present.contains(e) && e.source().getGraph() == graph && e.target().getGraph() == graph) {
                graph.reInsertEdge(e);
            }
        }
        graph.getNodeBox(group).setSize(state.width, state.height);
        EditHistory.record(graph, new GroupEdit(graph, group, state, false));
    }

    /** Moves the nodes and edges of folder's inner graph into graph, as members of folder, which becomes a group. */
    static void openFolder(ViewGraph graph, GraphHierarchy h, Node folder) {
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
        for (Edge e : edges) {
            graph.reInsertEdge(e);
        }
        h.setGroupNode(folder, true);
        NodeList members = new NodeList();
        for (Node n : nodes) {
            if (h.parentOf(n) == null) {
                members.add(n);
            }
        }
        h.moveToGroup(members, folder);
    }
}
