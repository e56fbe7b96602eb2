package graph.layering.order;

import app.graph.Node;
import graphlib.util.Comparisons;

import java.util.Comparator;

/**
 * Compares nodes by their entries in an index array, indexed by node index.
 */
class SlotIndexComparator implements Comparator {

	private final int[] indices;

	SlotIndexComparator(PriorityAssigner owner, int[] indices) {
		this.indices = indices;
	}

	public int compare(Object a, Object b) {
		return Comparisons.compare(indices[((Node) a).index()], indices[((Node) b).index()]);
	}
}
