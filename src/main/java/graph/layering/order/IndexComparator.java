/*
 * Orders edges by the priority value, cast to int, stored at their source node's index in the
 * PriorityComputer values; edges with one source or equal truncated values tie.
 */
package graph.layering.order;

import app.graph.Edge;
import graphlib.util.Comparisons;

import java.util.Comparator;

class IndexComparator implements Comparator {

	private final PriorityComputer priorityComputer;

	IndexComparator(final PriorityComputer priorityComputer) {
		this.priorityComputer = priorityComputer;
	}

	public int compare(final Object o1, final Object o2) {
		return Comparisons.compare((int) PriorityComputer.getValues(priorityComputer)[((Edge) o1).source().index()], (int) PriorityComputer.getValues(priorityComputer)[((Edge) o2).source().index()]);
	}
}
