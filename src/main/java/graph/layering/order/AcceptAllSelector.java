/*
 * Edge selector whose accepts() always returns true; both constructors give the superclass null
 * and then install the given edge layout.
 */
package graph.layering.order;

import graphlib.layout.edges.EdgeLayout;

/**
 * {@link EdgeSelector} implementation that accepts in every case.
 */
class AcceptAllSelector extends EdgeSelector {
	
	private AcceptAllSelector(EdgeLayout edgeLayout) {
		super(null);
		setEdgeLayout(edgeLayout);	
	}

	public boolean accepts() {
		return true;
	}	

	AcceptAllSelector(EdgeLayout edgeLayout, ParentRootFallbackMap ignored) {
		this(edgeLayout);
	}
}
