/*
 * Orders out-edges by their sources, consulting tieBreaker and then finalComparator only when both
 * edges leave one source. A source with a negative nodeLayer entry is ranked through a sibling
 * out-edge: where its edge's target lies against the sibling's target decides, and for two such
 * sources the sibling targets, then the sibling edges, settle edges on the same side. Otherwise
 * positionComparator on the two sources alone gives the result.
 */
package graph.layering.order;

import app.graph.Edge;
import app.graph.Node;
import graphlib.util.Comparisons;
import graphlib.util.OrderingMarker;

import java.util.Comparator;

final class LayerNodeComparator implements Comparator, OrderingMarker {

	final Comparator positionComparator;
	final Comparator tieBreaker;
	final Comparator finalComparator;
	final int[] nodeLayer;

	LayerNodeComparator(int[] nodeLayer, Comparator positionComparator,
			Comparator tieBreaker, final Comparator finalComparator) {
		this.nodeLayer = nodeLayer;
		this.positionComparator = positionComparator;
		this.tieBreaker = tieBreaker;
		this.finalComparator = finalComparator;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		final Edge e1 = (Edge) o1;
		final Edge e2 = (Edge) o2;
		final Node n1 = e1.source();
		final Node n2 = e2.source();
		if (n1 == n2) {
			final int cp = tieBreaker.compare(e1, e2);
			if (cp == 0) {
				return finalComparator.compare(e1, e2);
			}
			return cp;
		}
		if (nodeLayer[n1.index()] < 0) {
			// Needs a second out-edge at this source: the next one, or the previous when e1 is
			// last.
			final Edge sibling1 = (e1.nextOutEdge() == null) ? e1.prevOutEdge() : e1.nextOutEdge();
			final Node siblingTarget1 = sibling1.target();
			if (nodeLayer[n2.index()] < 0) {
				final Edge sibling2 = (e2.nextOutEdge() == null) ? e2.prevOutEdge() : e2.nextOutEdge();
				final Node siblingTarget2 = sibling2.target();
				final int side1 = positionComparator.compare(e1.target(), siblingTarget1);
				final int side2 = positionComparator.compare(e2.target(), siblingTarget2);
				// If the two edges lie on opposite sides of their sibling targets, the side alone
				// decides; side1 < 0 with side2 > 0 puts e1 after e2.
				if (side1 < 0) {
					if (side2 <= 0) {
						;
					} else {
						return 1;
					}
				} else {
					if (side1 == 0 || side2 >= 0) {
						;
					} else {
						return -1;
					}
				}
				// Arguments are swapped, so e1 comes first when its sibling target ranks after
				// e2's.
				final int rp = positionComparator.compare(siblingTarget2, siblingTarget1);
				if (rp == 0) {
					final int rc = tieBreaker.compare(sibling2, sibling1);
					if (rc == 0) {
						final int fc = finalComparator.compare(sibling2, sibling1);
						if (fc == 0) {
							// Last resort: source node index, with its sign flipped by the side of
							// e1 (of e2 when e1 lies on its sibling target).
							return Integer.signum(side1 != 0 ? side1 : side2) * Comparisons.compare(n1.index(), n2.index());
						}
						return fc;
					}
					return rc;
				}
				return rp;
			}
			// Only e1's source is negative: e1 precedes when its target ranks after its sibling
			// target.
			return positionComparator.compare(siblingTarget1, e1.target());
		}
		if (nodeLayer[n2.index()] < 0) {
			final Node siblingTarget2 = (e2.nextOutEdge() == null) ? e2.prevOutEdge().target() : e2.nextOutEdge().target();
			return positionComparator.compare(e2.target(), siblingTarget2);

		}
		// Neither source is negative, so distinct sources at equal positions tie.
		return positionComparator.compare(n1, n2);
	}
}
