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
	 * Not final because setTieBreaker may replace it; compare always uses the current one.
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

		// Negative levels entries use the same sibling scheme as LayerNodeComparator, which
		// requires a second out-edge.
		if (levels[n1.index()] < 0) {
			final Edge r1 = (e1.nextOutEdge() == null) ? e1.prevOutEdge() : e1.nextOutEdge();
			final Node sr1 = r1.target();

			if (levels[n2.index()] < 0) {
				final Edge r2 = (e2.nextOutEdge() == null) ? e2.prevOutEdge() : e2.nextOutEdge();
				final Node sr2 = r2.target();

				final int cs1 = positionComparator.compare(target1, sr1);
				final int cs2 = positionComparator.compare(target2, sr2);
				// Opposite sides of the sibling targets decide alone; cs1 < 0 with cs2 > 0 puts e1
				// after e2.
				if (cs1 < 0) {
					if (cs2 <= 0) {
						;
					} else {
						return 1;
					}
				} else {
					if (cs1 == 0 || cs2 >= 0) {
						;
					} else {
						return -1;
					}
				}

				final int rp = positionComparator.compare(sr2, sr1);
				if (rp == 0) {
					// Equal sibling targets are decided by group, then by same rank, with the
					// sibling edges passed in swapped order.
					final int rc = groupComparator.compare(r2, r1);
					if (rc == 0) {
						final int rrc = sameRankComparator.compare(r2, r1);
						if (rrc == 0) {
							// The side of e1 (of e2 when e1 lies on its sibling target) signs the index.
							return Integer.signum(cs1 != 0 ? cs1 : cs2) * Comparisons.compare(n1.index(), n2.index());
						}
						return rrc;
					}
					return rc;
				}
				return rp;
			}
			return positionComparator.compare(sr1, target1);
		}
		if (levels[n2.index()] < 0) {
			final Node sr2 = (e2.nextOutEdge() == null) ? e2.prevOutEdge().target() : e2.nextOutEdge()
					.target();
			return positionComparator.compare(target2, sr2);
		}

		// Equal source positions fall through the node comparator, then the tie breaker, then the
		// edge index.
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
