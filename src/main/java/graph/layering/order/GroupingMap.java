/*
 * Read-only view that maps a node to its parent in the grouping; a null key yields null and any
 * other key must be a Node.
 */
package graph.layering.order;

import app.graph.Node;
import graphlib.layout.grouping.Grouping;
import graphlib.util.DataProviderAdapter;

class GroupingMap extends DataProviderAdapter {

	/**
	 * The associated grouping context
	 */
	private final GroupingContext owner;
	private final Grouping grouping;

	GroupingMap(final GroupingContext owner, final Grouping grouping) {
		this.owner = owner;
		this.grouping = grouping;
	}

	public Object get(final Object id) {
		if (id == null) {
			return null;
		}

		return grouping.getParent((Node) id);
	}

}
