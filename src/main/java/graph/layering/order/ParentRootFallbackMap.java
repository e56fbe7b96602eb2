package graph.layering.order;

import graphlib.base.DataProvider;
import graphlib.base.NodeMap;
import graphlib.util.DataProviderAdapter;

/**
 * A {@link DataProviderAdapter} that provides the value of the original
 * parent provider for all nodes that are not marked as parent roots.
 */
class ParentRootFallbackMap extends DataProviderAdapter {
	private final NodeMap nodeIsParentRoot;
	private final DataProvider originalParentDp;
	private final LayerEngine owner;

	ParentRootFallbackMap(final LayerEngine owner,
			NodeMap nodeIsParentRoot,
			final DataProvider originalParentDp) {
		this.owner = owner;
		this.nodeIsParentRoot = nodeIsParentRoot;
		this.originalParentDp = originalParentDp;
	}

	public Object get(Object o) {
		// && binds tighter than ?:, so parent roots and a missing original provider both yield
		// null.
		return !nodeIsParentRoot.getBool(o)
				&& originalParentDp != null ? originalParentDp.get(o) : null;
	}
}
