/*
 * Orders out-edges mainly by the positions of their sources. A source with a negative levels entry
 * is placed through a sibling out-edge, as in LayerNodeComparator, except that two such edges on
 * the same side are settled by the group and same-rank comparators on their sibling edges and last
 * by source index.
 */
package graph.layering.order;

import app.graph.Edge;
import app.graph.Node;
import graphlib.util.Comparisons;
import graphlib.util.OrderingMarker;

import java.util.Comparator;

/**
 * Similar to {@link LayerNodeComparator}, but breaks ties between edges
 * whose source nodes have the same position with further comparators and
 * finally with the edge index.
 */
final class TieBreakingComparator implements Comparator, OrderingMarker {
	private final Comparator rankComparator;
	private final Comparator positionComparator;
	private final Comparator groupComparator;
	private final Comparator sameRankComparator;
	private final Comparator nodeComparator;
	/**
	 * Unlike the other comparators, this one can be replaced through setTieBreaker; compare reads
	 * it on each call.
	 */
	private Comparator tieBreaker;
	private final int[] levels;

	TieBreakingComparator(int[] levels,
			Comparator rankComparator,
			Comparator positionComparator,
			Comparator groupComparator,
			Comparator sameRankComparator,
			Comparator nodeComparator,
			Comparator tieBreaker) {
		this.levels = levels;
		this.rankComparator = rankComparator;
		this.positionComparator = positionComparator;
		this.groupComparator = groupComparator;
		this.sameRankComparator = sameRankComparator;
		this.tieBreaker = tieBreaker;
		this.nodeComparator = nodeComparator;
	}

	Comparator getTieBreaker() {
		return tieBreaker;
	}

	void setTieBreaker(Comparator tieBreaker) {
		this.tieBreaker = tieBreaker;
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2) {
		final Edge e1 = (Edge) o1;
		final Edge e2 = (Edge) o2;

		final Node target1 = e1.target();
		final Node target2 = e2.target();
		final Node n1 = e1.source();
		final Node n2 = e2.source();

		if (levels[n1.index()] < 0) {
			// The source needs a second out-edge; the next one is taken, or the previous when e1
			// is last.
			final Edge sibling1 = (e1.nextOutEdge() == null) ? e1.prevOutEdge() : e1.nextOutEdge();
			final Node siblingTarget1 = sibling1.target();

			if (levels[n2.index()] < 0) {
				final Edge sibling2 = (e2.nextOutEdge() == null) ? e2.prevOutEdge() : e2.nextOutEdge();
				final Node siblingTarget2 = sibling2.target();

				final int side1 = positionComparator.compare(target1, siblingTarget1);
				final int side2 = positionComparator.compare(target2, siblingTarget2);
				// Opposite sides of the sibling targets decide alone; side1 < 0 with side2 > 0 puts e1
				// after e2.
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

				// Swapped arguments: e1 comes first when its sibling target ranks after e2's.
				final int rp = positionComparator.compare(siblingTarget2, siblingTarget1);
				if (rp == 0) {
					// Group and same-rank comparisons take the sibling edges in reverse order,
					// like the position check above.
					final int rc = groupComparator.compare(sibling2, sibling1);
					if (rc == 0) {
						final int rrc = sameRankComparator.compare(sibling2, sibling1);
						if (rrc == 0) {
							// The side of e1 (of e2 when e1 lies on its sibling target) signs the index.
							return Integer.signum(side1 != 0 ? side1 : side2) * Comparisons.compare(n1.index(), n2.index());
						}
						return rrc;
					}
					return rc;
				}
				return rp;
			}
			// Only e1's source is negative: e1 precedes when its target ranks after its sibling
			// target.
			return positionComparator.compare(siblingTarget1, target1);
		}
		if (levels[n2.index()] < 0) {
			final Node siblingTarget2 = (e2.nextOutEdge() == null) ? e2.prevOutEdge().target() : e2.nextOutEdge()
					.target();
			// Only e2's source is negative: e1 precedes when e2's target ranks before its sibling
			// target.
			return positionComparator.compare(target2, siblingTarget2);
		}

		// For two sources with non-negative levels the position comparator takes priority over
		// every other comparator.
		final int rc = positionComparator.compare(n1, n2);
		if (rc == 0) {
			final int nc = nodeComparator.compare(e1, e2);
			if (nc == 0) {
				final int tc = tieBreaker.compare(e1, e2);
				if (tc == 0) {
					return Comparisons.compare(e1.index(), e2.index());
				}
				return tc;
			}
			return nc;
		}
		return rc;
	}
}
