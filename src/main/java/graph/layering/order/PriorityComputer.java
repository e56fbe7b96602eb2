package graph.layering.order;

import app.graph.Edge;
import app.graph.Node;
import app.graph.ObjectList;
import app.util.ListCell;
import graphlib.layout.LayoutGraph;

/**
 * Computes the barycentres of a layer's nodes: the mean rank of their neighbours in another layer.
 * A node with no neighbour there keeps its own rank, so it stays where it is.
 */
class PriorityComputer {

	private final LayoutGraph graph;
	private final NodeRanker ranker;

	/**
	 * The last computed value of each node, by node index.
	 */
	private final double[] values;

	PriorityComputer(LayoutGraph graph, NodeRanker ranker) {
		this.graph = graph;
		this.ranker = ranker;
		values = new double[graph.nodeCount()];
	}

	/**
	 * Computes the values of the nodes in layer from their neighbours in the layer numbered other;
	 * layerOf holds each node's layer number by node index.
	 */
	void compute(ObjectList layer, int other, int[] layerOf) {
		for (ListCell c = layer.firstCell(); c != null; c = c.succ()) {
			final Node n = (Node) c.getInfo();
			double sum = 0;
			int count = 0;
			for (Edge e : n.edges()) {
				final Node m = e.source() == n ? e.target() : e.source();
				if (layerOf[m.index()] == other) {
					sum += NodeRanker.rankOf(ranker, graph, m);
					count++;
				}
			}
			values[n.index()] = count > 0 ? sum / count : NodeRanker.rankOf(ranker, graph, n);
		}
	}

	static double[] getValues(PriorityComputer c) {
		return c.values;
	}
}
