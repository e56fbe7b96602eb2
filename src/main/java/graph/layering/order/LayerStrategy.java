/*
 * Declares an operation on a graph, its layering data and a layer list; executeWith also receives
 * priority options.
 */
package graph.layering.order;

import graphlib.layout.LayoutGraph;

public interface LayerStrategy {
	void execute(LayoutGraph graph,
			LayoutDataProvider dataProvider,
			LayerList layers);

	void executeWith(LayoutGraph graph,
	                 LayoutDataProvider dataProvider,
	                 LayerList layers,
	                 PriorityOptions options);
}
