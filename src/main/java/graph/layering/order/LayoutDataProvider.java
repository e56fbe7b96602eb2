package graph.layering.order;

import app.graph.Edge;
import app.graph.Node;

/**
 * The layering data of a graph's nodes and edges.
 */
public interface LayoutDataProvider {

	NodeData getNodeData(Node n);

	EdgeData getEdgeData(Edge e);
}
