package graph.layering.order;

import app.graph.ObjectList;

/**
 * One layer: its nodes in their order.
 */
public interface Layer {

	ObjectList getList();

	void setList(ObjectList list);
}
