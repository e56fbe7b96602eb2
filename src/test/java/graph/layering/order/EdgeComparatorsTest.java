package graph.layering.order;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import graphlib.layout.LayoutGraph;
import graphlib.layout.PortConstraint;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EdgeComparatorsTest {

	private final LayoutGraph graph = new LayoutGraph();
	private final LayoutData data = new LayoutData();

	private Edge edge(Node s, Node t, int sourceSide, int targetSide) {
		final Edge e = graph.createEdge(s, t);
		data.setPortConstraints(e, side(sourceSide), side(targetSide));
		return e;
	}

	private static PortConstraint side(int side) {
		return side < 0 ? null : new PortConstraint((byte) side);
	}

	/**
	 * Sides count clockwise from the south; only an in-out difference of 2 costs, equal costs go by
	 * the in-side, and of two edges that both cost, the one with the larger smaller side comes first.
	 */
	@Test
	void cyclicOrientationOrdersByPortSides() {
		final Node s = graph.createNode();
		final Node t = graph.createNode();
		final Edge anySides = edge(s, t, -1, 0);
		final Edge eastToAny = edge(s, t, 4, -1);
		final Edge southToEast = edge(s, t, 2, 4);
		final Edge northToSouth = edge(s, t, 1, 2);
		final Edge eastToWest = edge(s, t, 4, 8);
		final List edges = new ArrayList(Arrays.asList(anySides, southToEast, eastToAny));
		edges.sort(new CyclicOrientationComparator(new NodeOrdering(), graph, data));
		assertEquals(Arrays.asList(eastToAny, southToEast, anySides), edges);
		assertTrue(new CyclicOrientationComparator(new NodeOrdering(), graph, data).compare(eastToWest, northToSouth) < 0);
	}

	/**
	 * An edge's priority is its target's position plus the source point's x / 10000, or for the east
	 * and west sides 0.3 - y / 10000 and -0.3 + y / 10000; a type 12 source puts type 12 targets
	 * first.
	 */
	@Test
	void nodePriorityOrdersByTargetPositionAndSourceSide() {
		final Node s = graph.createNode();
		final Node t0 = graph.createNode();
		final Node t1 = graph.createNode();
		data.getNodeData(t1).setPosition(1);
		final Edge toSecond = edge(s, t1, -1, -1);
		final Edge west = edge(s, t0, 8, -1);
		final Edge east = edge(s, t0, 4, -1);
		final Edge right = edge(s, t0, -1, -1);
		graph.getLayout(west).setSourcePoint(new Point(0, 500));
		graph.getLayout(east).setSourcePoint(new Point(0, 500));
		graph.getLayout(right).setSourcePoint(new Point(250, 0));
		final NodePriorityComparator c = new NodePriorityComparator(graph, null, data);
		final List edges = new ArrayList(Arrays.asList(toSecond, east, right, west));
		edges.sort(c);
		assertEquals(Arrays.asList(west, right, east, toSecond), edges);

		data.setType(s, (byte) 12);
		data.setType(t1, (byte) 12);
		assertTrue(c.compare(toSecond, west) < 0);
	}

	/**
	 * Edges compare by the barycentres of their sources, cut to int.
	 */
	@Test
	void indexComparatorOrdersBySourceBarycentre() {
		final Node a = graph.createNode();
		final Node b = graph.createNode();
		final Node c = graph.createNode();
		final Node u = graph.createNode();
		final Node v = graph.createNode();
		final Node w = graph.createNode();
		data.getNodeData(b).setPosition(1);
		data.getNodeData(c).setPosition(2);
		graph.createEdge(a, u);
		graph.createEdge(b, u);
		graph.createEdge(c, v);
		final LayerList layers = data.createLayerList();
		layers.createLayer((byte) 0, 0);
		layers.createLayer((byte) 0, 1);
		layers.layerAt(1).getList().add(v);
		layers.layerAt(1).getList().add(u);
		final PriorityComputer values = new PriorityComputer(graph, new NodeRanker(data));
		values.compute(layers.layerAt(1).getList(), 0, new int[] {0, 0, 0, 1, 1, 2});
		final IndexComparator byIndex = new IndexComparator(values);
		assertTrue(byIndex.compare(graph.createEdge(u, w), graph.createEdge(v, w)) < 0);
	}

	/**
	 * Sources with a negative layer entry are placed by their sibling targets. When one edge's target
	 * lies on its sibling's target, both orders of a pair must disagree (TimSort relies on it).
	 */
	@Test
	void siblingPlacedEdgesCompareAntisymmetrically() {
		final Node n1 = graph.createNode();
		final Node n2 = graph.createNode();
		final Node t0 = graph.createNode();
		final Node t1 = graph.createNode();
		final Edge e1 = graph.createEdge(n1, t1);
		graph.createEdge(n1, t1);
		final Edge e2 = graph.createEdge(n2, t0);
		graph.createEdge(n2, t1);
		final int[] layers = {-1, -1, 1, 1};
		final Comparator position = new FloatValueComparator(new float[] {0, 0, 0, 1});
		final Comparator none = (x, y) -> 0;
		final Comparator[] comparators = {
				new LayerNodeComparator(layers, position, none, none),
				new TieBreakingComparator(layers, none, position, none, none, none, none),
		};
		for (Comparator c : comparators) {
			final int forth = c.compare(e1, e2);
			assertTrue(forth != 0 && Integer.signum(forth) == -Integer.signum(c.compare(e2, e1)), c.getClass().getSimpleName());
		}

		final Comparator placed = new TieBreakingComparator(new int[] {0, 0, 1, 1}, none, position, none, none, none, none);
		assertTrue(placed.compare(graph.createEdge(n2, t1), graph.createEdge(n1, t0)) < 0, "equal source positions: edge index");
	}
}
