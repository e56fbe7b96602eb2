/*
 * Orders edges by a float priority made of the target node's position plus a small offset taken
 * from the edge's source point. Before that, if e1's source has type 12 or 13 and exactly one of
 * the two targets has that same type, that edge goes first for type 12 and last for type 13; only
 * e1's source type is read.
 */
package graph.layering.order;

import app.graph.Edge;
import app.geom.Point;
import graphlib.layout.LayoutGraph;
import graphlib.layout.PortConstraint;
import graphlib.util.Comparisons;

import java.util.Comparator;

final class NodePriorityComparator implements Comparator {
	private final LayoutDataProvider dataProvider;
	private final LayoutGraph graph;
	private final LayerList layers;

	public NodePriorityComparator(final LayoutGraph graph,
			final LayerList layers, final LayoutDataProvider dataProvider) {
		this.graph = graph;
		this.dataProvider = dataProvider;
		this.layers = layers;
	}

	final float priority(final Edge e) {
		float prio;
		final PortConstraint sourceConstraint = dataProvider.getEdgeData(e).getSourcePortConstraint();
		final Point sourcePoint = graph.getSourcePoint(e);

		if (sourceConstraint == null || sourceConstraint.isAtAnySide()) {
			// An absent or any-side constraint uses x; e.g. x 250 at target position 3 gives
			// 3.025.
			prio = (float) (sourcePoint.x / 10000.0);
		} else {
			switch (sourceConstraint.getSide()) {
				case 4: {
					// Side 4 counts down from 0.3 as y grows, side 8 counts up from -0.3.
					prio = 0.3f - (float) (sourcePoint.y / 10000.0);
					break;
				}
				case 8: {
					prio = -0.3f + (float) (sourcePoint.y / 10000.0);
					break;
				}
				default: {
					prio = (float) (sourcePoint.x / 10000.0);
				}
			}
		}
		return prio + dataProvider.getNodeData(e.target()).getPosition();
	}

	public int compare(final Object o1, final Object o2) {
		final Edge e1 = (Edge) o1;
		final Edge e2 = (Edge) o2;

		final byte sourceType = dataProvider.getNodeData(e1.source()).getType();
		if (sourceType == 12
				|| sourceType == 13) {
			final boolean sameTypeFirst = sourceType == 12;
			final NodeData target1 = dataProvider.getNodeData(e1.target());
			final NodeData target2 = dataProvider.getNodeData(e2.target());
			if (sourceType == target1.getType() && sourceType != target2.getType()) {
				return sameTypeFirst ? -1 : 1;
			}
			if (sourceType != target1.getType() && sourceType == target2.getType()) {
				return sameTypeFirst ? 1 : -1;
			}
		}

		return Comparisons.compare(priority(e1), priority(e2));
	}
}
