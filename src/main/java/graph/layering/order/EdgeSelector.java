package graph.layering.order;

import graphlib.layout.edges.EdgeLayout;

/**
 * Decides whether the edge of the layout it was given is selected. The owner is not kept, as
 * nothing reads it.
 */
abstract class EdgeSelector {

	private EdgeLayout edgeLayout;

	EdgeSelector(Object owner) {
	}

	void setEdgeLayout(EdgeLayout edgeLayout) {
		this.edgeLayout = edgeLayout;
	}

	abstract boolean accepts();
}
