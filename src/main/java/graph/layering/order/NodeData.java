package graph.layering.order;

/**
 * The layering data of one node: its type, its position in its layer and its priority slot (null
 * without one).
 */
public interface NodeData {

	byte getType();

	int getPosition();

	/**
	 * The layer strategy writes the position after each change of the node's layer.
	 */
	void setPosition(int position);

	PrioritySlot getPrioritySlot();
}
