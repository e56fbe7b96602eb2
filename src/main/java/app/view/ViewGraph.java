package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.EdgeList;
import app.graph.ObjectList;
import app.layout.NodeLayout;
import graphlib.layout.LayoutGraph;
import o.graph.Cursor;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The graph shown in a view: one node realizer (NodeBox) per node, which is also the node's layout, one edge
 * realizer (EdgeBox) per edge, and the selection of nodes, edges, bends, labels and ports.
 */
public class ViewGraph extends LayoutGraph {

    private final Map<Node, NodeBox> boxes = new HashMap<>();
    private final Map<Edge, EdgeBox> realizers = new HashMap<>();
    private final Set<Object> selection = new HashSet<>();
    private final List<SelectionListener> selectionListeners = new ArrayList<>();
    private final List<Component> views = new ArrayList<>();
    private NodeStyle defaultNodeStyle;
    private EdgeStyle defaultEdgeStyle;

    public ViewGraph() { }

    /** Creates a node with a plain box. */
    public Node createNode() {
        return createNode(new NodeBox() { });
    }

    /** Creates a node realized by box. */
    public Node createNode(NodeBox box) {
        Node n = super.createNode();
        box.node = n;
        boxes.put(n, box);
        return n;
    }

    /** Creates an edge with a plain edge realizer. */
    public Edge createEdge(Node source, Node target) {
        return createEdge(source, target, new EdgeBox() { });
    }

    /** Creates an edge realized by realizer. */
    public Edge createEdge(Node source, Node target, EdgeBox realizer) {
        Edge e = super.createEdge(source, target);
        realizer.edge = e;
        realizers.put(e, realizer);
        return e;
    }

    public NodeBox getNodeBox(Node n) {
        return boxes.get(n);
    }

    public EdgeBox getRealizer(Edge e) {
        return realizers.get(e);
    }

    public NodeLayout getLayout(Node n) {
        return getNodeBox(n);
    }

    public boolean isNodeSelected(Node n) {
        return selection.contains(n);
    }

    public boolean isEdgeSelected(Edge e) {
        return selection.contains(e);
    }

    public boolean isSelected(Bend b) {
        return selection.contains(b);
    }

    public boolean isSelected(BoundsHolder label) {
        return selection.contains(label);
    }

    public boolean isSelected(PortBox port) {
        return selection.contains(port);
    }

    public void setSelected(Node n, boolean selected) {
        select(n, selected);
    }

    public void setSelected(Edge e, boolean selected) {
        select(e, selected);
    }

    public void setSelected(Bend b, boolean selected) {
        select(b, selected);
    }

    public void setSelected(BoundsHolder label, boolean selected) {
        select(label, selected);
    }

    public void setSelected(PortBox port, boolean selected) {
        select(port, selected);
    }

    /** Clears the selection; the listeners are reset once. */
    public void unselectAll() {
        if (!selection.isEmpty()) {
            selection.clear();
            for (SelectionListener l : new ArrayList<>(selectionListeners)) {
                l.reset();
            }
        }
    }

    /** The selected nodes in graph order. */
    public NodeCursor selectedNodes() {
        NodeList list = new NodeList();
        for (NodeCursor c = nodes(); c.ok(); c.next()) {
            if (isNodeSelected(c.node())) {
                list.add(c.node());
            }
        }
        return list.cursor();
    }

    /** The selected edges in graph order. */
    public EdgeCursor selectedEdges() {
        EdgeList list = new EdgeList();
        for (EdgeCursor c = edges(); c.ok(); c.next()) {
            if (isEdgeSelected(c.edge())) {
                list.add(c.edge());
            }
        }
        return list.cursor();
    }

    /** The selected labels: those of the nodes in graph order, then those of the edges. */
    public Cursor selectedLabels() {
        ObjectList list = new ObjectList();
        for (NodeCursor c = nodes(); c.ok(); c.next()) {
            NodeBox box = getNodeBox(c.node());
            for (int i = 0; i < box.labelCount(); i++) {
                if (isSelected(box.getLabel(i))) {
                    list.add(box.getLabel(i));
                }
            }
        }
        for (EdgeCursor c = edges(); c.ok(); c.next()) {
            EdgeBox realizer = getRealizer(c.edge());
            for (int i = 0; i < realizer.labelCount(); i++) {
                if (isSelected(realizer.getLabel(i))) {
                    list.add(realizer.getLabel(i));
                }
            }
        }
        return list.cursor();
    }

    public void addSelectionListener(SelectionListener l) {
        selectionListeners.add(l);
    }

    public void removeSelectionListener(SelectionListener l) {
        selectionListeners.remove(l);
    }

    /** The union of the node boxes and edge paths, an empty rectangle for an empty graph. */
    public Rectangle getBoundingBox() {
        Rectangle2D r = null;
        for (NodeCursor c = nodes(); c.ok(); c.next()) {
            NodeBox b = getNodeBox(c.node());
            r = union(r, new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
        }
        for (EdgeCursor c = edges(); c.ok(); c.next()) {
            r = union(r, getRealizer(c.edge()).getPath().getBounds2D());
        }
        return r == null ? new Rectangle(0, 0, -1, -1) : r.getBounds();
    }

    /** The last node in graph order whose box holds (x, y), which is the one painted on top; null if none. */
    public Node findNodeAt(double x, double y) {
        Node[] nodes = getNodeArray();
        for (int i = nodes.length - 1; i >= 0; i--) {
            if (HitTester.hits(this, nodes[i], x, y)) {
                return nodes[i];
            }
        }
        return null;
    }

    public void setDefaultNodeStyle(NodeStyle style) {
        defaultNodeStyle = style;
    }

    public void setDefaultEdgeStyle(EdgeStyle style) {
        defaultEdgeStyle = style;
    }

    /** Registers a component that shows this graph; updateViews repaints it. */
    public void addView(Component view) {
        views.add(view);
    }

    public void updateViews() {
        for (Component view : views) {
            view.repaint();
        }
    }

    private void select(Object element, boolean selected) {
        if (selected ? selection.add(element) : selection.remove(element)) {
            SelectionItem item = new SelectionItem(element);
            for (SelectionListener l : new ArrayList<>(selectionListeners)) {
                if (selected) {
                    l.onAdd(item);
                } else {
                    l.onRemove(item);
                }
            }
        }
    }

    private static Rectangle2D union(Rectangle2D r, Rectangle2D s) {
        if (r == null) {
            return s;
        }
        Rectangle2D.union(r, s, r);
        return r;
    }
}
