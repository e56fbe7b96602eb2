package graph.layering.order;

import app.graph.ObjectList;

/**
 * A layer of an {@link ArrayLayerList}, which keeps its index up to date. The owner and the creator
 * are not kept, as nothing reads them.
 */
final class LayerEntry implements Layer {

	/**
	 * The position in the owner's list; -1 once the layer is removed.
	 */
	int index;

	private ObjectList list = new ObjectList();

	LayerEntry(ArrayLayerList owner, byte creator, int index) {
		this.index = index;
	}

	public ObjectList getList() {
		return list;
	}

	public void setList(ObjectList list) {
		this.list = list;
	}
}
