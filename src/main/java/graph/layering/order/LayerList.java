package graph.layering.order;

/**
 * The layers of a layered graph, from the first layer to the last.
 */
public interface LayerList {

	/**
	 * A new list with no layers for the same nodes.
	 */
	LayerList newEmpty();

	Layer layerAt(int i);

	/**
	 * Inserts an empty layer at index; creator tells what made it.
	 */
	Layer createLayer(byte creator, int index);

	void removeLayer(int i);

	int layerCount();
}
