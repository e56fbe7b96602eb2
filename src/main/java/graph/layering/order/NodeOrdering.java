package graph.layering.order;

import app.graph.Edge;
import graphlib.layout.LayoutGraph;
import graphlib.layout.PortConstraint;

/**
 * Answers the port constraints of the edges from their {@link EdgeData}: the in-constraint at the
 * target, the out-constraint at the source. An end without one is at any side, never null.
 */
class NodeOrdering {

	private static final PortConstraint ANY_SIDE = new PortConstraint((byte) 0);

	PortConstraint getInPortConstraint(LayoutGraph graph, LayoutDataProvider dataProvider, Edge e) {
		return orAnySide(dataProvider.getEdgeData(e).getTargetPortConstraint());
	}

	PortConstraint getOutPortConstraint(LayoutGraph graph, LayoutDataProvider dataProvider, Edge e) {
		return orAnySide(dataProvider.getEdgeData(e).getSourcePortConstraint());
	}

	private static PortConstraint orAnySide(PortConstraint pc) {
		return pc != null ? pc : ANY_SIDE;
	}
}
