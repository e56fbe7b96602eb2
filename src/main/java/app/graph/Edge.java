/*
 * Holds an edge's end nodes and its place in two doubly linked lists: the source's out-edges and
 * the target's in-edges, whose heads and tails live in Node. Graph calls link when it inserts an
 * edge and unlink when it removes one, and sets the index in between.
 */
package app.graph;

/** A directed edge of a Graph; created only by Graph.createEdge. */
public class Edge {

    private final Node source;
    private final Node target;
    /**
     * Kept equal to the edge's position in Graph's edge list; Graph renumbers later edges after
     * each removal.
     */
    int index;
    Edge nextOut;
    Edge prevOut;
    Edge nextIn;
    Edge prevIn;

    Edge(Node source, Node target) {
        this.source = source;
        this.target = target;
    }

    /** Position in the graph's edge sequence. */
    public int index() {
        return index;
    }

    public Node source() {
        return source;
    }

    public Node target() {
        return target;
    }

    public boolean isSelfLoop() {
        return source == target;
    }

    public Edge nextOutEdge() {
        return nextOut;
    }

    public Edge prevOutEdge() {
        return prevOut;
    }

    public Edge nextInEdge() {
        return nextIn;
    }

    /** Appends this edge to its source's out-edges and its target's in-edges. */
    void link() {
        // Appending at the tail keeps each node's out-edges and in-edges in insertion order; a
        // self-loop goes into both lists of the same node.
        prevOut = source.lastOut;
        nextOut = null;
        if (prevOut == null) {
            source.firstOut = this;
        } else {
            prevOut.nextOut = this;
        }
        source.lastOut = this;
        prevIn = target.lastIn;
        nextIn = null;
        if (prevIn == null) {
            target.firstIn = this;
        } else {
            prevIn.nextIn = this;
        }
        target.lastIn = this;
        // Only the in-list has a counter; Node.inDegree reads it, and unlink lowers it again.
        target.inCount++;
    }

    void unlink() {
        // Each end of both lists is handled separately: a null neighbour means this edge was the
        // head or tail, so the node's pointer moves instead.
        if (prevOut == null) {
            source.firstOut = nextOut;
        } else {
            prevOut.nextOut = nextOut;
        }
        if (nextOut == null) {
            source.lastOut = prevOut;
        } else {
            nextOut.prevOut = prevOut;
        }
        if (prevIn == null) {
            target.firstIn = nextIn;
        } else {
            prevIn.nextIn = nextIn;
        }
        if (nextIn == null) {
            target.lastIn = prevIn;
        } else {
            nextIn.prevIn = prevIn;
        }
        target.inCount--;
        // A removed edge is left pointing at no neighbours until link appends it again.
        nextOut = prevOut = nextIn = prevIn = null;
    }
}
