package graph.layering.order;

import graphlib.layout.edges.EdgeLayout;

/**
 * Decides whether the edge of the layout it was given is selected.
 */
abstract class EdgeSelector {

	private final Object owner;
	private EdgeLayout edgeLayout;

	EdgeSelector(Object owner) {
		this.owner = owner;
	}

	void setEdgeLayout(EdgeLayout edgeLayout) {
		this.edgeLayout = edgeLayout;
	}

	abstract boolean accepts();
}
