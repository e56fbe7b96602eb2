package graph.layering.order;

import app.graph.Node;
import graphlib.layout.LayoutGraph;

/**
 * Answers a node's rank: its position in its layer, as its {@link NodeData} holds it.
 */
class NodeRanker {

	private final LayoutDataProvider dataProvider;

	NodeRanker(LayoutDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	static int rankOf(NodeRanker ranker, LayoutGraph graph, Node n) {
		return ranker.dataProvider.getNodeData(n).getPosition();
	}
}
