package graph.layering.order;

import graphlib.layout.LayoutGraph;

/**
 * Implementations receive the layers and the data provider with the graph, and report through
 * result.
 */
public interface LayoutStep {

	/**
	 * Applies this step to the given graph.
	 */
	void apply(final LayoutGraph graph, final LayerList layers,
			final LayoutDataProvider dataProvider,
			final LayoutResult result);

}
