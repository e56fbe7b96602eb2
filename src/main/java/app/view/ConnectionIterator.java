/*
 * Walks the edges of one node and feeds them into the owning traversal's queue, a few at a time.
 * Each advance call consumes edges until the queue is no longer empty or the cursor ends.
 */
package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

final class ConnectionIterator implements IncrementalTask
{
    private final EdgeCursor edgeIterator;
    private final ElementTraversal owner;
    
    ConnectionIterator(final ElementTraversal owner, final Node node) {
        this.owner = owner;
        (this.edgeIterator = node.edges()).toFirst();
    }
    
    // Returns true once the edge cursor is exhausted.
    @Override
    public boolean advance() {
        boolean empty;
        while (true) {
            if (this.edgeIterator.ok()) {
                empty = this.owner.queue.isEmpty();
                if (NodeBox.altMode) {
                    break;
                }
                if (empty) {
                    final Edge edge = this.edgeIterator.edge();
                    // Self-loops and edges whose target is already marked visited are skipped, but
                    // the cursor still moves past them.
                    if (!edge.isSelfLoop() && !this.owner.visited.get(edge.target().index())) {
                        this.owner.enqueue(edge);
                    }
                    this.edgeIterator.next();
                    if (!NodeBox.altMode) {
                        continue;
                    }
                }
            }
            empty = this.edgeIterator.ok();
            break;
        }
        return !empty;
    }
}
