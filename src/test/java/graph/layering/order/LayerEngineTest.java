package graph.layering.order;

import app.graph.Node;
import app.util.ListCell;
import graphlib.layout.LayoutGraph;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LayerEngineTest {

	private final LayoutGraph graph = new LayoutGraph();
	private final LayoutData data = new LayoutData();
	private final LayerList layers = data.createLayerList();

	/**
	 * Adds a layer of new nodes, in this order.
	 */
	private Node[] layer(int size) {
		final Layer layer = layers.createLayer((byte) 0, layers.layerCount());
		final Node[] nodes = new Node[size];
		for (int i = 0; i < size; i++) {
			nodes[i] = graph.createNode();
			layer.getList().add(nodes[i]);
		}
		return nodes;
	}

	private List order(int layer) {
		return order(layers, layer);
	}

	/**
	 * The nodes of a layer, checking that each node's position is its place.
	 */
	private List order(LayerList layers, int layer) {
		final List nodes = new ArrayList();
		for (ListCell c = layers.layerAt(layer).getList().firstCell(); c != null; c = c.succ()) {
			nodes.add(c.getInfo());
			assertEquals(nodes.size() - 1, data.getNodeData((Node) c.getInfo()).getPosition());
		}
		return nodes;
	}

	/**
	 * Three edges that all cross each other (one of them drawn upwards) are untangled; each node's
	 * position is its place in the layer. A graph without crossings keeps its order.
	 */
	@Test
	void sweepsRemoveCrossingsBetweenTwoLayers() {
		final Node[] top = layer(3);
		final Node[] bottom = layer(3);
		graph.createEdge(top[0], bottom[2]);
		graph.createEdge(bottom[1], top[1]);
		graph.createEdge(top[2], bottom[0]);
		assertEquals(3, LayerEngine.countCrossings(graph, layers));
		new LayerEngine().execute(graph, data, layers);
		assertEquals(0, LayerEngine.countCrossings(graph, layers));
		order(0);
		order(1);

		final LayerList straight = data.createLayerList();
		final Layer upper = straight.createLayer((byte) 0, 0);
		final Layer lower = straight.createLayer((byte) 0, 1);
		for (int i = 0; i < 3; i++) {
			upper.getList().add(top[i]);
			lower.getList().add(bottom[2 - i]);
		}
		new LayerEngine().execute(graph, data, straight);
		assertEquals(Arrays.asList(bottom[2], bottom[1], bottom[0]), order(straight, 1));
	}

	/**
	 * "y before x" wins over the straight order, and the upper layer follows to keep the edges
	 * uncrossed; the last of front and back wins; disposed constraints are unlinked and refuse more.
	 */
	@Test
	void nodeOrderConstraintsAreKept() {
		final Node[] top = layer(2);
		final Node[] bottom = layer(2);
		graph.createEdge(top[0], bottom[0]);
		graph.createEdge(top[1], bottom[1]);
		final NodeOrder order = OrderKeys.createNodeOrder(graph);
		order.placeBefore(bottom[0], bottom[1]);
		new LayerEngine().execute(graph, data, layers);
		assertEquals(Arrays.asList(bottom[1], bottom[0]), order(1));
		assertEquals(Arrays.asList(top[1], top[0]), order(0));
		assertEquals(0, LayerEngine.countCrossings(graph, layers));

		final Node[] row = layer(3);
		order.moveToFront(row[0]);
		order.moveToBack(row[0]);
		order.moveFirst(row[2]);
		new LayerEngine().execute(graph, data, layers);
		assertEquals(Arrays.asList(row[2], row[1], row[0]), order(2));

		order.dispose();
		assertNull(graph.getDataProvider(OrderKeys.GRAPH_KEY));
		assertThrows(IllegalStateException.class, () -> order.placeAfter(row[0], row[1]));
	}

	/**
	 * Slot 1 comes before slot 2 in a layer even where the edges would have them the other way; the
	 * upper layer follows.
	 */
	@Test
	void slottedNodesStayInSlotOrder() {
		final Node[] top = layer(2);
		final Node[] bottom = layer(2);
		graph.createEdge(top[0], bottom[0]);
		graph.createEdge(top[1], bottom[1]);
		data.setPrioritySlot(bottom[0], 2);
		data.setPrioritySlot(bottom[1], 1);
		new LayerEngine().execute(graph, data, layers);
		assertEquals(Arrays.asList(bottom[1], bottom[0]), order(1));
		assertEquals(Arrays.asList(top[1], top[0]), order(0));
	}

	/**
	 * An unslotted node follows the largest slot before it, and a type 12 node starts over from its
	 * own: slots 3, -, 1 (type 12), - sort as 1, -, 3, -.
	 */
	@Test
	void typeTwelveNodeResetsTheSlotCarriedToUnslottedNodes() {
		final Node[] row = layer(4);
		data.setPrioritySlot(row[0], 3);
		data.setPrioritySlot(row[2], 1);
		data.setType(row[2], (byte) 12);
		final PriorityAssigner slots = new PriorityAssigner();
		slots.buildSlots(graph, layers, data);
		slots.assignPriorities(graph, layers, data);
		final List sorted = new ArrayList();
		for (ListCell c = layers.layerAt(0).getList().firstCell(); c != null; c = c.succ()) {
			sorted.add(c.getInfo());
		}
		assertEquals(Arrays.asList(row[2], row[3], row[0], row[1]), sorted);
	}

	/**
	 * "z before x" is kept beside the slots where an order keeps both: w (slot 3), x (slot 2) and z
	 * give z, x, w.
	 */
	@Test
	void orderConstraintKeptBesideSlots() {
		final Node[] row = layer(3);
		data.setPrioritySlot(row[0], 3);
		data.setPrioritySlot(row[1], 2);
		OrderKeys.createNodeOrder(graph).placeBefore(row[1], row[2]);
		new LayerEngine().execute(graph, data, layers);
		assertEquals(Arrays.asList(row[2], row[1], row[0]), order(0));
	}
}
