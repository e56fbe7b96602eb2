/*
 * Appends each node a hierarchy traversal visits to a list the caller supplies and reads
 * afterwards, keeping visit order.
 */
package app.view;

import app.graph.Node;
import o.y.tree.GraphHierarchy;

import java.util.ArrayList;

/** Collects the nodes that GraphHierarchy.visitChildren visits, in its order. */
public class LayerCollector implements GraphHierarchy.NodeVisitor {
    private final NodeSorter owner;
    private final ArrayList out;

    public LayerCollector(NodeSorter owner, ArrayList out) {
        this.owner = owner;
        this.out = out;
    }

    public void visit(Node node) {
        // Nothing is filtered or deduplicated, so a node visited twice appears twice.
        out.add(node);
    }
}
