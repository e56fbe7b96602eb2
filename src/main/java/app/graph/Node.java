/*
 * Stores its graph, its index and the heads and tails of its out-edge and in-edge lists, whose
 * links live in Edge. The cursor methods walk those lists into fresh lists and wrap them, so they
 * reflect the edges at call time only. sortOutEdges relinks the out-list in a new order.
 */
package app.graph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A node of a Graph; created only by Graph.createNode. */
public class Node {

    Graph graph;
    /**
     * Set and renumbered by Graph to match the node's position in its node list.
     */
    int index;
    Edge firstOut;
    Edge lastOut;
    Edge firstIn;
    Edge lastIn;
    /**
     * Kept by Edge.link and unlink; there is no matching count for out-edges.
     */
    int inCount;

    Node() { }

    /** Position in the graph's node sequence. */
    public int index() {
        return index;
    }

    /** The graph holding this node, null while removed. */
    public Graph getGraph() {
        return graph;
    }

    /** Out-edges, then in-edges. */
    public EdgeCursor edges() {
        // A self-loop sits in both lists of its node, so it appears twice here.
        List<Edge> all = outList();
        for (Edge e = firstIn; e != null; e = e.nextIn) {
            all.add(e);
        }
        return new ArrayCursor.Edges(all.toArray());
    }

    public EdgeCursor outEdges() {
        return new ArrayCursor.Edges(outList().toArray());
    }

    public EdgeCursor inEdges() {
        List<Edge> in = new ArrayList<>();
        for (Edge e = firstIn; e != null; e = e.nextIn) {
            in.add(e);
        }
        return new ArrayCursor.Edges(in.toArray());
    }

    public int inDegree() {
        return inCount;
    }

    public Edge firstOutEdge() {
        return firstOut;
    }

    public Edge firstInEdge() {
        return firstIn;
    }

    /** Reorders the out-edges by c; stable. */
    public void sortOutEdges(Comparator<? super Edge> c) {
        // List.sort is stable, so equal edges keep their current order; only the out-links are
        // rebuilt, leaving in-lists and Graph's edge indices unchanged.
        List<Edge> out = outList();
        out.sort(c);
        firstOut = lastOut = null;
        for (Edge e : out) {
            e.prevOut = lastOut;
            e.nextOut = null;
            if (lastOut == null) {
                firstOut = e;
            } else {
                lastOut.nextOut = e;
            }
            lastOut = e;
        }
    }

    private List<Edge> outList() {
        List<Edge> out = new ArrayList<>();
        for (Edge e = firstOut; e != null; e = e.nextOut) {
            out.add(e);
        }
        return out;
    }
}
