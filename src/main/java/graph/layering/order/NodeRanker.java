package graph.layering.order;

import app.graph.Node;
import graphlib.layout.LayoutGraph;

/**
 * Answers a node's rank: its position in its layer, as its {@link NodeData} holds it.
 */
class NodeRanker {

	private final LayoutDataProvider data;

	NodeRanker(LayoutDataProvider data) {
		this.data = data;
	}

	static int rankOf(NodeRanker r, LayoutGraph g, Node n) {
		return r.data.getNodeData(n).getPosition();
	}
}
