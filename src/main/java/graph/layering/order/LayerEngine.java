package graph.layering.order;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.ObjectList;
import graphlib.base.DataProvider;
import graphlib.layout.LayoutGraph;
import graphlib.util.Comparisons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders the nodes of each layer to reduce the crossings of the edges between neighbouring layers
 * (other edges are not counted): sweeps down and up the layers sort each layer by the barycentres of
 * its neighbours in the layer before. The node order constraints found under
 * {@link OrderKeys#GRAPH_KEY} (keyed by the layout graph's nodes) and the priority slots are kept;
 * of the orders met, the first with the fewest crossings stays. Each node's {@link NodeData}
 * position is its place in its layer.
 */
public class LayerEngine implements LayerStrategy {

	/**
	 * The number of sweep pairs, one down and one up each.
	 */
	private static final int SWEEPS = 4;

	public void execute(LayoutGraph graph, LayoutDataProvider dataProvider, LayerList layers) {
		executeWith(graph, dataProvider, layers, null);
	}

	public void executeWith(LayoutGraph graph, LayoutDataProvider dataProvider, LayerList layers,
			PriorityOptions options) {
		final int[] layerOf = layerNumbers(graph, layers);
		final PriorityAssigner slots = new PriorityAssigner();
		slots.buildSlots(graph, layers, dataProvider);
		final PriorityComputer barycentres = new PriorityComputer(graph, new NodeRanker(dataProvider));
		final DataProvider linked = graph.getDataProvider(OrderKeys.GRAPH_KEY);
		final Graph constraints = linked != null ? (Graph) linked.get(graph) : null;

		for (int i = 0; i < layers.layerCount(); i++) {
			arrange(layers.layerAt(i), null, constraints, dataProvider);
		}
		slots.assignPriorities(graph, layers, dataProvider);
		keepConstraints(layers, constraints, dataProvider);
		writePositions(layers, dataProvider);
		Object[][] best = snapshot(layers);
		int fewest = countCrossings(graph, layers);

		final int count = layers.layerCount();
		for (int sweep = 0; sweep < 2 * SWEEPS && fewest > 0; sweep++) {
			final boolean down = sweep % 2 == 0;
			for (int k = 1; k < count; k++) {
				final int i = down ? k : count - 1 - k;
				barycentres.compute(layers.layerAt(i).getList(), down ? i - 1 : i + 1, layerOf);
				arrange(layers.layerAt(i), PriorityComputer.getValues(barycentres), constraints, dataProvider);
			}
			slots.assignPriorities(graph, layers, dataProvider);
			keepConstraints(layers, constraints, dataProvider);
			writePositions(layers, dataProvider);
			final int crossings = countCrossings(graph, layers);
			if (crossings < fewest) {
				fewest = crossings;
				best = snapshot(layers);
			}
		}
		for (int i = 0; i < count; i++) {
			final ObjectList list = new ObjectList();
			for (Object n : best[i]) {
				list.add(n);
			}
			layers.layerAt(i).setList(list);
		}
		writePositions(layers, dataProvider);
	}

	/**
	 * The crossings of the edges between neighbouring layers, with the nodes in their list order.
	 */
	public static int countCrossings(Graph graph, LayerList layers) {
		final int[] layerOf = layerNumbers(graph, layers);
		final int[] position = new int[graph.nodeCount()];
		for (int i = 0; i < layers.layerCount(); i++) {
			final Object[] nodes = layers.layerAt(i).getList().toArray();
			for (int p = 0; p < nodes.length; p++) {
				position[((Node) nodes[p]).index()] = p;
			}
		}
		final List ends = new ArrayList();
		for (Edge e : graph.edges()) {
			int upper = e.source().index();
			int lower = e.target().index();
			if (layerOf[lower] < layerOf[upper]) {
				final int swap = upper;
				upper = lower;
				lower = swap;
			}
			if (layerOf[upper] >= 0 && layerOf[lower] == layerOf[upper] + 1) {
				ends.add(new int[] {layerOf[upper], position[upper], position[lower]});
			}
		}
		int crossings = 0;
		for (int a = 0; a < ends.size(); a++) {
			for (int b = a + 1; b < ends.size(); b++) {
				final int[] e1 = (int[]) ends.get(a);
				final int[] e2 = (int[]) ends.get(b);
				if (e1[0] == e2[0] && Integer.signum(e1[1] - e2[1]) * Integer.signum(e1[2] - e2[2]) < 0) {
					crossings++;
				}
			}
		}
		return crossings;
	}

	/**
	 * Rewrites the layer's list: sorted by values (by node index; null keeps the order), then with
	 * the constraints applied.
	 */
	private static void arrange(Layer layer, final double[] values, Graph constraints,
			LayoutDataProvider dataProvider) {
		List nodes = new ArrayList(Arrays.asList(layer.getList().toArray()));
		if (values != null) {
			Comparisons.sort(nodes, (a, b) -> Comparisons.compare(values[((Node) a).index()], values[((Node) b).index()]));
		}
		if (constraints != null) {
			nodes = constrained(nodes, constraints);
		}
		final ObjectList list = new ObjectList();
		for (int p = 0; p < nodes.size(); p++) {
			list.add(nodes.get(p));
			dataProvider.getNodeData((Node) nodes.get(p)).setPosition(p);
		}
		layer.setList(list);
	}

	/**
	 * The nodes with front nodes first and back nodes last, else in their given order, where a node
	 * that the constraint graph places after others comes right after them: they move up to it. A
	 * cycle of constraints is broken where the walk meets it again.
	 */
	private static List constrained(List nodes, Graph constraints) {
		final DataProvider keys = constraints.getDataProvider(OrderKeys.NODE_MAP_KEY);
		final DataProvider positions = constraints.getDataProvider(OrderKeys.POSITIONS_KEY);
		final Map byInternal = new HashMap();
		final List front = new ArrayList();
		final List middle = new ArrayList();
		final List back = new ArrayList();
		for (Object n : nodes) {
			final Object internal = keys.get(n);
			final Object at = internal != null ? positions.get(internal) : null;
			if (internal != null) {
				byInternal.put(internal, n);
			}
			(Boolean.TRUE.equals(at) ? front : Boolean.FALSE.equals(at) ? back : middle).add(n);
		}
		front.addAll(middle);
		front.addAll(back);
		final List ordered = new ArrayList();
		final Set seen = new HashSet();
		for (Object n : front) {
			place(n, keys, byInternal, ordered, seen);
		}
		return ordered;
	}

	/**
	 * Appends n to ordered after the nodes of the layer that the constraints place before it.
	 */
	private static void place(Object n, DataProvider keys, Map byInternal, List ordered, Set seen) {
		if (!seen.add(n)) {
			return;
		}
		final Object internal = keys.get(n);
		if (internal != null) {
			for (Edge e : ((Node) internal).inEdges()) {
				final Object before = byInternal.get(e.source());
				if (before != null) {
					place(before, keys, byInternal, ordered, seen);
				}
			}
		}
		ordered.add(n);
	}

	/**
	 * Rewrites each layer after the slot sort so that it keeps the constraints too where an order keeping
	 * both exists: each step takes the first node that no node left must precede; where none is free,
	 * the layer keeps its slot order.
	 */
	private static void keepConstraints(LayerList layers, Graph constraints, LayoutDataProvider dataProvider) {
		if (constraints == null) {
			return;
		}
		final DataProvider keys = constraints.getDataProvider(OrderKeys.NODE_MAP_KEY);
		for (int i = 0; i < layers.layerCount(); i++) {
			final List rest = new ArrayList(Arrays.asList(layers.layerAt(i).getList().toArray()));
			final ObjectList list = new ObjectList();
			for (Object n = free(rest, keys, dataProvider); n != null; n = free(rest, keys, dataProvider)) {
				rest.remove(n);
				list.add(n);
			}
			if (rest.isEmpty()) {
				layers.layerAt(i).setList(list);
			}
		}
	}

	/**
	 * The first of rest that no other node of rest must precede, by a constraint or by a lower slot; null
	 * if there is none.
	 */
	private static Object free(List rest, DataProvider keys, LayoutDataProvider dataProvider) {
		final Set internals = new HashSet();
		int lowest = Integer.MAX_VALUE;
		for (Object n : rest) {
			internals.add(keys.get(n));
			final PrioritySlot slot = dataProvider.getNodeData((Node) n).getPrioritySlot();
			lowest = slot != null ? Math.min(lowest, slot.getIndex()) : lowest;
		}
		candidates:
		for (Object n : rest) {
			final PrioritySlot slot = dataProvider.getNodeData((Node) n).getPrioritySlot();
			if (slot != null && slot.getIndex() > lowest) {
				continue;
			}
			final Object internal = keys.get(n);
			if (internal != null) {
				for (Edge e : ((Node) internal).inEdges()) {
					if (internals.contains(e.source())) {
						continue candidates;
					}
				}
			}
			return n;
		}
		return null;
	}

	private static void writePositions(LayerList layers, LayoutDataProvider dataProvider) {
		for (int i = 0; i < layers.layerCount(); i++) {
			final Object[] nodes = layers.layerAt(i).getList().toArray();
			for (int p = 0; p < nodes.length; p++) {
				dataProvider.getNodeData((Node) nodes[p]).setPosition(p);
			}
		}
	}

	private static Object[][] snapshot(LayerList layers) {
		final Object[][] orders = new Object[layers.layerCount()][];
		for (int i = 0; i < orders.length; i++) {
			orders[i] = layers.layerAt(i).getList().toArray();
		}
		return orders;
	}

	/**
	 * Each node's layer number by node index; -1 for a node in no layer.
	 */
	private static int[] layerNumbers(Graph graph, LayerList layers) {
		final int[] layerOf = new int[graph.nodeCount()];
		Arrays.fill(layerOf, -1);
		for (int i = 0; i < layers.layerCount(); i++) {
			for (Object n : layers.layerAt(i).getList().toArray()) {
				layerOf[((Node) n).index()] = i;
			}
		}
		return layerOf;
	}
}
