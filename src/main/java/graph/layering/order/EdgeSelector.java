package graph.layering.order;

import graphlib.layout.edges.EdgeLayout;

/**
 * Decides whether the edge of the layout it was given is selected. It keeps neither its owner nor
 * the layout, which no selector reads.
 */
abstract class EdgeSelector {

	EdgeSelector(Object owner) {
	}

	void setEdgeLayout(EdgeLayout edgeLayout) {
	}

	abstract boolean accepts();
}
