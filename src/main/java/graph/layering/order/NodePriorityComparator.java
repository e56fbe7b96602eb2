package graph.layering.order;

import app.graph.Edge;
import app.geom.Point;
import graphlib.layout.LayoutGraph;
import graphlib.layout.PortConstraint;
import graphlib.util.Comparisons;

import java.util.Comparator;

final class NodePriorityComparator implements Comparator {
	private final LayoutDataProvider labeling;
	private final LayoutGraph graph;
	private final LayerList layers;

	public NodePriorityComparator(final LayoutGraph graph,
			final LayerList layers, final LayoutDataProvider labeling) {
		this.graph = graph;
		this.labeling = labeling;
		this.layers = layers;
	}

	/**
	 * Priority is the target's position plus an offset from the source point. For example, x = 250
	 * adds 0.025.
	 */
	final float priority(final Edge n) {
		float prio;
		final PortConstraint src1 = labeling.getEdgeData(n).getSourcePortConstraint();
		final Point cp = graph.getSourcePoint(n);

		if (src1 == null || src1.isAtAnySide()) {
			prio = (float) (cp.x / 10000.0);
		} else {
			// Sides 4 and 8 use y with opposite signs around ±0.3. For example, side 4 with y =
			// 500 gives 0.3 - 0.05 = 0.25.
			switch (src1.getSide()) {
				case 4: {
					prio = 0.3f - (float) (cp.y / 10000.0);
					break;
				}
				case 8: {
					prio = -0.3f + (float) (cp.y / 10000.0);
					break;
				}
				default: {
					prio = (float) (cp.x / 10000.0);
				}
			}
		}
		return prio + labeling.getNodeData(n.target()).getPosition();
	}

	public int compare(final Object o1, final Object o2) {
		final Edge n1 = (Edge) o1;
		final Edge n2 = (Edge) o2;

		// For source type 12 or 13, a target of the same type comes first (12) or last (13) before
		// priorities are compared.
		final byte layer = labeling.getNodeData(n1.source()).getType();
		if (layer == 12
				|| layer == 13) {
			final int primeComponent = layer == 12 ? 1 : 0;
			final NodeData rank1 = labeling.getNodeData(n1.target());
			final NodeData rank2 = labeling.getNodeData(n2.target());
			if (layer == rank1.getType() && layer != rank2.getType()) {
				return primeComponent != 0 ? -1 : 1;
			}
			if (layer != rank1.getType() && layer == rank2.getType()) {
				return primeComponent != 0 ? 1 : -1;
			}
		}

		return Comparisons.compare(priority(n1), priority(n2));
	}
}
