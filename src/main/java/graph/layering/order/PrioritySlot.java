package graph.layering.order;

/**
 * A node's place in the slot order of its layer. Slots compare by their own order; the index is the
 * rank that {@link PriorityAssigner#buildSlots} gives them, equal slots sharing one.
 */
public interface PrioritySlot extends Comparable {

	int getIndex();

	void setIndex(int i);
}
