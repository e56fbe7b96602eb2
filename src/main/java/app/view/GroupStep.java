package app.view;

import app.graph.Node;

import java.util.Iterator;

/** Visits the children of a group node, one at a time, and pushes a GroupStep for each child that is a group. */
public class GroupStep implements IncrementalTask {
    private final ElementTraversal walker;
    private final Iterator children;

    public GroupStep(ElementTraversal walker, Node group) {
        this.walker = walker;
        this.children = walker.hierarchy.childCursor(group).iterator();
    }

    /** Stops after each child, so that the child's own group step runs before its next sibling. */
    public boolean advance() {
        if (!children.hasNext()) {
            return true;
        }
        Node node = (Node) children.next();
        walker.visited.set(node.index());
        walker.visit(node);
        if (walker.hierarchy.isGroupNode(node)) {
            walker.steps.add(new GroupStep(walker, node));
        }
        return false;
    }
}
