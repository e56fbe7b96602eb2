package graph.layering.order;

/**
 * Order constraints between the nodes of a layer, by key. They are collected in an internal graph
 * where an edge a -> b places a before b; a graph given at creation exposes it under
 * {@link OrderKeys#GRAPH_KEY}.
 */
public interface NodeOrder {

	Object getGraph();

	void dispose();

	/**
	 * Places before in front of key.
	 */
	void placeBefore(Object key, Object before);

	/**
	 * Places after behind key.
	 */
	void placeAfter(Object key, Object after);

	void placeBeforeId(Object key, Object before);

	void placeAfterId(Object key, Object after);

	void moveToFront(Object key);

	void moveToBack(Object key);

	void moveFirst(Object key);

	void moveLast(Object key);
}
