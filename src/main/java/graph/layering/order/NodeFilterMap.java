/*
 * Read-only map that hands back each Node key unchanged and null for anything else, null keys
 * included.
 */
package graph.layering.order;

import app.graph.Node;
import graphlib.util.DataProviderAdapter;

class NodeFilterMap extends DataProviderAdapter {

	private final NodeFilterStage owner;

	NodeFilterMap(final NodeFilterStage owner) {
		this.owner = owner;
	}

	public Object get(final Object node) {
		if (node instanceof Node) {
			return node;
		}
		return null;
	}
}
