package graph.layering.order;

import app.graph.Edge;
import graphlib.layout.LayoutGraph;
import graphlib.layout.PortConstraint;
import graphlib.util.Comparisons;

import java.util.Comparator;

/**
 * Compares edges by the sides of the two port constraints that a
 * NodeOrdering instance provides for them.
 */
final class CyclicOrientationComparator implements Comparator {
	/**
	 * The cost for each difference between the two side indices of an edge.
	 */
	final int[] cornerWeights;

	/**
	 * The node ordering that provides the port constraints.
	 */
	private final NodeOrdering ordering;
	LayoutGraph graph;
	LayoutDataProvider dataProvider;

	/**
	 * Creates a new comparator for the given node ordering.
	 * @param ordering a dynamic node ordering.
	 * @param graph The graph the context is associated with.
	 * @param dataProvider The layering data of the graph's nodes and edges.
	 */
	CyclicOrientationComparator(final NodeOrdering ordering,
			final LayoutGraph graph,
			final LayoutDataProvider dataProvider) {
		this.ordering = ordering;
		// Only a side difference of 2 costs 1; every other difference costs 0.
		cornerWeights = new int[] {0, 0, 1, 0};
		this.graph = graph;
		this.dataProvider = dataProvider;
	}

	/**
	 * Compares two edges by the cost of the difference between their
	 * side indices; equal costs are decided by the first side index.
	 * @param o1 the first edge in question.
	 * @param o2 the second edge in question.
	 * @return the comparison value.
	 */
	public int compare(Object o1, Object o2) {
		final PortConstraint in1 = ordering.getInPortConstraint(graph, dataProvider, (Edge) o1);
		final PortConstraint in2 = ordering.getInPortConstraint(graph, dataProvider, (Edge) o2);
		final PortConstraint out1 = ordering.getOutPortConstraint(graph, dataProvider, (Edge) o1);
		final PortConstraint out2 = ordering.getOutPortConstraint(graph, dataProvider, (Edge) o2);

		final int in1Side = PortSides.sideIndex(in1.getSide(), 2);
		final int in2Side = PortSides.sideIndex(in2.getSide(), 2);
		final int out1Side = PortSides.sideIndex(out1.getSide(), 0);
		final int out2Side = PortSides.sideIndex(out2.getSide(), 0);

		// & binds looser than + and -, so this is (4 + out - in) & 3, always in 0..3 to match
		// cornerWeights. For example, out 1 and in 3 give 2.
		final int diff1 = 4 + out1Side - in1Side & 3;
		final int diff2 = 4 + out2Side - in2Side & 3;

		// When both differences are 2, the edge with the larger smaller side index comes first,
		// because the arguments are reversed.
		if (diff1 == 2 && diff2 == 2) {
			return Comparisons.compare(Math.min(in2Side, out2Side),
					Math.min(in1Side, out1Side));
		}

		final int cost1 = cornerWeights[diff1];
		final int cost2 = cornerWeights[diff2];
		// Equal costs are decided by the in-side index.
		if (cost1 == cost2) {
			return Comparisons.compare(in1Side, in2Side);
		}
		return Comparisons.compare(cost1, cost2);
	}
}
