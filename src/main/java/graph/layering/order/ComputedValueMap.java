package graph.layering.order;

import app.graph.Edge;
import graphlib.layout.LayoutGraph;
import graphlib.util.DataProviderAdapter;

/**
 * A readonly map that computes its values on the fly. 
 */
class ComputedValueMap extends DataProviderAdapter {
	private final LayoutGraph graph;
	/**
	 * The layering data of the {@link #graph}.
	 */
	private final LayoutDataProvider dataProvider;
	
	/**
	 * The ordering to query for the port constraint of an edge.
	 */
	private final NodeOrdering ordering;
	
	/**
	 * Creates a new instance.
	 */
	ComputedValueMap(
			final NodeOrdering ordering,
			final LayoutGraph graph,
			final LayoutDataProvider dataProvider) {
		this.ordering = ordering;
		this.graph = graph;
		this.dataProvider = dataProvider;
	}
	
	/**
	 * Nothing is stored; each call asks the ordering again, so results follow its current state.
	 * Keys must be Edges.
	 */
	public Object get(Object key) {
		return ordering.getInPortConstraint(graph, dataProvider, (Edge) key);
	}
}
