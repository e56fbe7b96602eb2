/*
 * Puts group nodes ahead of all non-group nodes, orders two non-group nodes by their NodeRanker
 * rank, and treats any two group nodes as equal.
 */
package graph.layering.order;

import app.graph.Node;
import graphlib.layout.LayoutGraph;
import graphlib.layout.grouping.Grouping;
import graphlib.util.Comparisons;

import java.util.Comparator;

class GroupedComparator implements Comparator {

	private final NodeRanker ranker;
	private final Grouping grouping;
	private final LayoutGraph graph;

	GroupedComparator(NodeRanker ranker, final Grouping grouping,
			final LayoutGraph graph) {

		this.ranker = ranker;
		this.grouping = grouping;
		this.graph = graph;
	}

	public int compare(Object o1, Object o2) {
		final boolean group1 = grouping.isGroupNode((Node) o1);
		final boolean group2 = grouping.isGroupNode((Node) o2);

		if (group1 && !group2) {
			return -1;
		} else if (group2 && !group1) {
			return 1;
		} else if (!group1) {
			return Comparisons.compare(
					NodeRanker.rankOf(ranker, graph, (Node) o1),
					NodeRanker.rankOf(ranker, graph, (Node) o2));
		}
		// Only two group nodes reach here; rank is never consulted for them.
		return 0;
	}
}
