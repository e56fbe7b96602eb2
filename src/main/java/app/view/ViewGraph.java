package app.view;

import app.graph.Edge;
import app.graph.Node;
import app.layout.NodeLayout;
import graphlib.layout.LayoutGraph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The graph shown in a view: one node realizer (NodeBox) per node, which is also the node's layout. */
public class ViewGraph extends LayoutGraph {

    private final Map<Node, NodeBox> boxes = new HashMap<>();
    private final Set<Object> selected = new HashSet<>();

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

    public NodeBox getNodeBox(Node n) {
        return boxes.get(n);
    }

    public NodeLayout getLayout(Node n) {
        return getNodeBox(n);
    }

    public boolean isNodeSelected(Node n) {
        return selected.contains(n);
    }

    public boolean isEdgeSelected(Edge e) {
        return selected.contains(e);
    }

    public void setSelected(Node n, boolean selected) {
        select(n, selected);
    }

    public void setSelected(Edge e, boolean selected) {
        select(e, selected);
    }

    private void select(Object element, boolean select) {
        if (select) {
            selected.add(element);
        } else {
            selected.remove(element);
        }
    }
}
