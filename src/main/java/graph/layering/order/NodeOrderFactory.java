package graph.layering.order;

import app.graph.Graph;
import app.graph.Node;
import graphlib.base.NodeMap;
import graphlib.util.DataProviders;

import java.util.HashMap;

/**
 * Collects node order constraints in an internal graph.
 */
class NodeOrderFactory extends OrderKeys implements NodeOrder {
	/**
	 * The (additional constraints) parent graph for <code>graph</code> of
	 * this factory.
	 */
	private Graph parentGraph;
	/**
	 * Internal graph for the ordering specification.
	 */
	private Graph graph;
	/**
	 * The internal mapping from client node objects to internal nodes.
	 */
	private final HashMap nodeByKey;
	/**
	 * Marks nodes of {@link #graph} to be placed at the front (true) or at
	 * the back (false).
	 */
	private final NodeMap positions;

	/**
	 * Creates a new instance that is linked to the given graph.
	 * @param g the parent graph, may be null.
	 */
	NodeOrderFactory(final Graph g) {
		this.parentGraph = g;

		// create internal constraints graph
		this.graph = new Graph();

		// initialize other fields
		this.nodeByKey = new HashMap();
		this.positions = graph.createNodeMap();

		// add key-to-node mapping
		graph.addDataProvider(NODE_MAP_KEY, DataProviders.wrap(nodeByKey));
		graph.addDataProvider(POSITIONS_KEY, positions);

		// link the two graphs
		if (g != null) {
			// The parent graph exposes the internal graph under GRAPH_KEY until dispose removes
			// it.
			g.addDataProvider(GRAPH_KEY, DataProviders.wrap(graph));
		}
	}

	/**
	 * @see NodeOrder#getGraph()
	 */
	public Object getGraph() {
		return graph;
	}

	/**
	 * Disposes this factory along with its internal graph and all other objects
	 * created by this factory.
	 */
	public void dispose() {
		// Providers are removed before positions is disposed, so no registered provider refers to
		// a disposed map.
		if (parentGraph != null) {
			parentGraph.removeDataProvider(GRAPH_KEY);
			parentGraph = null;
		}

		graph.removeDataProvider(POSITIONS_KEY);
		graph.removeDataProvider(NODE_MAP_KEY);
		graph.disposeNodeMap(positions);
		graph = null;
	}

	/**
	 * Checks whether this factory is already disposed. If this method is called
	 * after the dispose operation an IllegalStateException is thrown.
	 *
	 * @throws IllegalStateException if dispose() has been called earlier.
	 */
	private void checkNotDisposed() {
		// graph is null only after dispose, which is why every public mutator calls this first.
		if (graph == null) {
			throw new IllegalStateException(
					"method called after disposal of factory");
		}
	}

	public void placeBefore(final Object key,
							final Object before) {
		checkNotDisposed();

		if (key == null) {
			throw new IllegalArgumentException("reference == null");
		}
		if (before == null) {
			throw new IllegalArgumentException("before == null");
		}

		// Edges run from the earlier node to the later one: placeBefore(a, b) adds b -> a.
		graph.createEdge(nodeFor(before), nodeFor(key));
	}

	public void placeAfter(final Object key,
						   final Object after) {
		checkNotDisposed();

		if (key == null) {
			throw new IllegalArgumentException("reference == null");
		}
		if (after == null) {
			throw new IllegalArgumentException("after == null");
		}

		// placeAfter(a, b) adds a -> b. Repeated calls add parallel edges, and cycles are not
		// rejected here.
		graph.createEdge(nodeFor(key), nodeFor(after));
	}

	/**
	 * Convenience method that calls <code>moveNode(nodeFor(key), true)</code>.
	 *
	 * @param key
	 *            the key of some object
	 */
	public void moveToFront(Object key) {
		checkNotDisposed();
		if (key == null) {
			throw new IllegalArgumentException("null");
		}
		moveNode(nodeFor(key), true);
	}

	/**
	 * Convenience method that calls <code>moveNode(nodeFor(key), false)</code>.
	 *
	 * @param key
	 *            the key of some object
	 */
	public void moveToBack(Object key) {
		checkNotDisposed();
		if (key == null) {
			throw new IllegalArgumentException("null");
		}
		moveNode(nodeFor(key), false);
	}

	public void placeAfterId(final Object keyId,
							 final Object afterId) {
		checkNotDisposed();

		if (keyId == null) {
			throw new IllegalArgumentException("referenceId == null");
		}
		if (afterId == null) {
			throw new IllegalArgumentException("afterId == null");
		}

		// The id variants share the key map with the object variants, so an equal id and key name
		// the same node.
		graph.createEdge(nodeFor(keyId), nodeFor(afterId));
	}

	public void placeBeforeId(final Object keyId,
							  final Object beforeId) {
		checkNotDisposed();

		if (keyId == null) {
			throw new IllegalArgumentException("referenceId == null");
		}
		if (beforeId == null) {
			throw new IllegalArgumentException("beforeId == null");
		}

		graph.createEdge(nodeFor(beforeId), nodeFor(keyId));
	}

	/**
	 * Equivalent to {@link #moveToFront(Object)}.
	 *
	 * @param key
	 *            the key of some object
	 */
	public void moveFirst(Object key) {
		checkNotDisposed();
		if (key == null) {
			throw new IllegalArgumentException("null");
		}
		moveNode(nodeFor(key), true);
	}

	/**
	 * Equivalent to {@link #moveToBack(Object)}.
	 *
	 * @param key
	 *            the key of some object
	 */
	public void moveLast(Object key) {
		checkNotDisposed();
		if (key == null) {
			throw new IllegalArgumentException("null");
		}
		moveNode(nodeFor(key), false);
	}

	/**
	 * Returns the node that is associated to the given key. If no such node
	 * exists then a new node is created both in {@link #graph} and
	 * {@link #nodeByKey}.
	 *
	 * @param key
	 *            the associated key to create the node for.
	 * @throws ClassCastException
	 *             if the <code>key</code> already has been associated to an
	 *             object that is not a Node instance.
	 * @return the node associated with <code>key</code>.
	 */
	private Node nodeFor(Object key) {
		// Keys are matched by equals and hashCode.
		Node n = (Node) nodeByKey.get(key);
		if (n == null) {
			n = graph.createNode();
			nodeByKey.put(key, n);
		}
		return n;
	}

	/**
	 * Marks the given node to be placed at the front or at the back.
	 *
	 * @param n the node to mark
	 * @param front true for the front, false for the back
	 */
	private void moveNode(Node n, boolean front) {
		// A later call overwrites the earlier mark, so the last of front or back wins.
		positions.setBool(n, front);
	}
}
