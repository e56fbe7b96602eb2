package app.view;

import app.graph.Node;

/** From bound on (up to the next entry), the node last passed by the sweep there; null for none. */
class SkylineEntry implements Comparable {

    final double bound;
    final Node node;
    final Object extra;

    SkylineEntry(double bound, Node node, Object extra) {
        this.bound = bound;
        this.node = node;
        this.extra = extra;
    }

    /** Ordered by bound. */
    public int compareTo(Object o) {
        return Double.compare(bound, ((SkylineEntry) o).bound);
    }
}
