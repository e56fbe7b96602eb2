/*
 * Orders nodes by the float at each node's index in the given values array, which must reach every
 * compared node's index.
 */
package graph.layering.order;

import app.graph.Node;
import graphlib.util.Comparisons;

import java.util.Comparator;

final class FloatValueComparator implements Comparator {
	final float[] values;

	FloatValueComparator(float[] values) {
		this.values = values;
	}

	public int compare(Object o1, Object o2) {
		return Comparisons
				.compare(values[((Node) o1).index()], values[((Node) o2)
						.index()]);
	}
}
