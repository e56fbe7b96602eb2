package graph.layering.order;

import app.graph.Edge;
import app.graph.Node;
import graphlib.base.DataProvider;
import graphlib.base.NodeMap;
import graphlib.layout.LayoutGraph;
import graphlib.layout.PortConstraint;
import graphlib.layout.grouping.Grouping;
import graphlib.util.DataProviders;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DerivedDataTest {

	private final LayoutGraph graph = new LayoutGraph();
	private final Node group = graph.createNode();
	private final Node child = graph.createNode();
	private final Node other = graph.createNode();

	/**
	 * The grouping map answers a node's group parent; group nodes sort first, other nodes by rank.
	 */
	@Test
	void groupingAnswersParentsAndSortsGroupsFirst() {
		final Map parents = new HashMap();
		parents.put(child, group);
		final Grouping grouping = new Grouping(graph, DataProviders.wrap(parents));
		final GroupingMap map = new GroupingMap(new GroupingContext(), grouping);
		assertSame(group, map.get(child));
		assertNull(map.get(other));
		assertNull(map.get(null));

		final LayoutData data = new LayoutData();
		data.getNodeData(child).setPosition(2);
		data.getNodeData(other).setPosition(1);
		final GroupedComparator c = new GroupedComparator(new NodeRanker(data), grouping, graph);
		assertTrue(c.compare(group, other) < 0);
		assertTrue(c.compare(child, other) > 0);
	}

	/**
	 * Parent roots read null, other nodes their original parent; the node filter maps nodes to
	 * themselves and all else to null.
	 */
	@Test
	void fallbackAndFilterMapsAnswerFromTheirSources() {
		final Map parents = new HashMap();
		parents.put(child, group);
		parents.put(group, other);
		final NodeMap roots = graph.createNodeMap();
		roots.setBool(group, true);
		final ParentRootFallbackMap fallback = new ParentRootFallbackMap(new LayerEngine(), roots, DataProviders.wrap(parents));
		assertSame(group, fallback.get(child));
		assertNull(fallback.get(group));
		assertNull(new ParentRootFallbackMap(null, roots, null).get(child));

		final NodeFilterMap filter = new NodeFilterMap(new NodeFilterStage());
		assertSame(child, filter.get(child));
		assertNull(filter.get("child"));
	}

	/**
	 * The override map reads its own entry first, a missing one from the fallback, and answers only
	 * override values.
	 */
	@Test
	void overrideMapPrefersOwnOverrideValues() {
		final OverrideValue own = new OverrideValue() { };
		final OverrideValue inherited = new OverrideValue() { };
		final Map values = new HashMap();
		values.put(child, inherited);
		values.put(other, inherited);
		values.put(group, "not an override");
		final OverrideMap map = new OverrideMap(DataProviders.wrap(values), null);
		map.put(child, own);
		assertSame(own, map.get(child));
		assertSame(inherited, map.get(other));
		assertNull(map.get(group));
	}

	/**
	 * Computed values are the edges' in-port constraints as they are now, any side where none is set.
	 */
	@Test
	void computedValuesFollowTheCurrentPortConstraints() {
		final LayoutData data = new LayoutData();
		final Edge e = graph.createEdge(child, other);
		final DataProvider computed = new ComputedValueMap(new NodeOrdering(), graph, data);
		assertTrue(((PortConstraint) computed.get(e)).isAtAnySide());
		data.setPortConstraints(e, null, new PortConstraint((byte) 8));
		assertEquals(8, ((PortConstraint) computed.get(e)).getSide());
	}
}
