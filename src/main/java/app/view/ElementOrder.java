package app.view;

import java.util.Iterator;

/**
 * The order of a view graph's elements: paint order (back to front) and its reverse, hit order (front to back). The
 * flags pick the elements: nodes, edges, and the parts that come with them.
 */
public interface ElementOrder {
    int NODES = 1;
    int EDGES = 2;
    int BENDS = 4;
    int EDGE_LABELS = 8;
    int NODE_LABELS = 16;

    Iterator orderedIterator(ViewGraph graph, int flags);

    Iterator reverseIterator(ViewGraph graph, int flags);
}
