/*
 * Fills a traversal queue from an iterator of graph elements. Only Edge and Node items are queued,
 * and every other item is skipped. One advance call keeps pulling items until the queue holds
 * something or the iterator runs dry, so a single call can consume many skipped items. The descend
 * flag selects the reverse enqueue variants in place of the normal ones.
 */
package app.view;

import java.util.Iterator;

import app.graph.Edge;
import app.graph.Node;

final class ElementScanner extends ElementTraversal
{
    private final Iterator iterator;
    private final boolean descend;
    
    ElementScanner(ViewGraph graph, Iterator iterator, int capacity, boolean descend) {
        super(graph, capacity);
        this.iterator = iterator;
        this.descend = descend;
    }
    
    @Override
    void advance() {
        // If the queue is still empty when this loop exits, the iterator is exhausted.
        while (this.queue.isEmpty() && this.iterator.hasNext()) {
            final Object next = this.iterator.next();
            if (next instanceof Edge) {
                if (this.descend) {
                    this.enqueueReverse((Edge)next);
                    if (!NodeBox.altMode) {
                        continue;
                    }
                }
                this.enqueue((Edge)next);
                if (!NodeBox.altMode) {
                    continue;
                }
            }
            if (!(next instanceof Node)) {
                continue;
            }
            if (this.descend) {
                this.enqueueReverse((Node)next);
                if (!NodeBox.altMode) {
                    continue;
                }
            }
            this.enqueue((Node)next);
            if (NodeBox.altMode) {
                break;
            }
        }
    }
}
