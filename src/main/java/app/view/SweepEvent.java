package app.view;

import app.graph.Node;

/** Where a node's extent opens (start) or closes along the sweep axis; low..high is its extent across. */
class SweepEvent implements Comparable {

    final double coord;
    final Node node;
    final boolean start;
    final double low;
    final double high;

    SweepEvent(double coord, Node node, boolean start, double low, double high) {
        this.coord = coord;
        this.node = node;
        this.start = start;
        this.low = low;
        this.high = high;
    }

    /** Ordered by coord. */
    public int compareTo(Object o) {
        return Double.compare(coord, ((SweepEvent) o).coord);
    }
}
