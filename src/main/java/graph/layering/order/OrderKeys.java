package graph.layering.order;

import app.graph.Graph;

/**
 * The data provider keys of the node order constraints: the layout graph's GRAPH_KEY answers the
 * constraint graph, whose NODE_MAP_KEY maps a key to its node and whose POSITIONS_KEY holds
 * Boolean.TRUE for the front, Boolean.FALSE for the back, or null.
 */
public class OrderKeys {

	public static final Object NODE_MAP_KEY = "NODE_ORDER_NODE_MAP";
	public static final Object POSITIONS_KEY = "NODE_ORDER_POSITIONS";
	public static final Object GRAPH_KEY = "NODE_ORDER_GRAPH";

	/**
	 * New constraints for the nodes of graph (may be null), linked to it under GRAPH_KEY until
	 * disposed.
	 */
	public static NodeOrder createNodeOrder(Graph graph) {
		return new NodeOrderFactory(graph);
	}
}
