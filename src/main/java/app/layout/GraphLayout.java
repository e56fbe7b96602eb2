package app.layout;

import app.graph.Edge;
import app.graph.Node;

/** The geometry of a graph's nodes and edges. */
public interface GraphLayout {

    NodeLayout getLayout(Node n);

    EdgeLayout getLayout(Edge e);
}
