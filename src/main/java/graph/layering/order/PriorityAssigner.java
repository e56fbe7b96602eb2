/*
 * Reorders layer nodes so nodes carrying priority slots follow slot order. buildSlots must run
 * first: it gives each slot a dense index, and only if some slot exists does assignPriorities do
 * anything. Layers whose slotted nodes already read in nondecreasing index order stay untouched;
 * others are re-sorted by per-node indices.
 */
package graph.layering.order;

import app.util.ListCell;
import app.graph.Node;
import app.graph.NodeCursor;
import graphlib.layout.LayoutGraph;
import graphlib.util.Comparisons;

import java.util.ArrayList;
import java.util.List;

class PriorityAssigner {

	private boolean built;
	private PrioritySlot[] prioritySlots;

	public PriorityAssigner() {
		built = false;
		prioritySlots = null;
	}

	public void assignPriorities(final LayoutGraph graph,
			final LayerList layers,
			final LayoutDataProvider dataProvider) {

		if (!built) {
			return;
		}

		final int[] indices = new int[graph.nodeCount()];
		Node[] nodeArray = null;
		boolean allOrdered;

		// Get for each node the PrioritySlot's index
		final SlotIndexComparator indexComparator = new SlotIndexComparator(this, indices);

		PrioritySlot slot;
		NodeCursor sc = graph.nodes();

		while (sc.ok()) {
			Node node = sc.node();
			slot = dataProvider.getNodeData(node).getPrioritySlot();
			// -1 marks a node without a slot; the order check below skips such nodes.
			indices[node.index()] = slot == null ? -1 : slot.getIndex();
			sc.next();
		}

		for (int j = 0; j < layers.layerCount(); j++) {
			final Layer layer = layers.layerAt(j);

			int lastSlot = -1;
			allOrdered = true;
			ListCell scanCell = layer.getList().firstCell();

			for (; scanCell != null && allOrdered; scanCell = scanCell.succ()) {
				final int currentSlot = indices[((Node) scanCell.getInfo()).index()];
				if (currentSlot >= 0) {
					if (currentSlot < lastSlot) {
						allOrdered = false;
					}
					lastSlot = currentSlot;
				}
			}
			// Unslotted nodes take the running slot of the slotted nodes before them, or -1 before
			// the first; e.g. slots 2, none, 1 give indices 2, 2, 1.
			if (!allOrdered) {
				int runningSlot = -1;
				if (nodeArray == null
						|| nodeArray.length < layer.getList().size()) {
					// nodeArray is shared by all layers and only grows.
					nodeArray = new Node[layer.getList().size()];
				}
				int count = 0;
				ListCell cell = layer.getList().firstCell();
				int offset;
				for (; cell != null; cell = cell.succ()) {
					final Node node = (Node) cell.getInfo();
					final int index = node.index();
					final int nodeSlot = indices[index];
					final NodeData data = dataProvider.getNodeData(node);

					if (nodeSlot >= 0) {
						// A type-12 node resets the running slot to its own, even downward; other
						// nodes only raise it.
						if (data.getType() == 12) {
							runningSlot = nodeSlot;
						} else {
							runningSlot = Math.max(runningSlot, nodeSlot);
						}
					} else {
						indices[index] = runningSlot;
					}
					nodeArray[count] = node;
					count++;
				}
				offset = 0;
				// The comparator reads the indices array just filled in, so the gap filling must
				// come before this sort.
				Comparisons.sort(nodeArray, 0, count, indexComparator);
				cell = layer.getList().firstCell();

				while (cell != null) {
					// Writes the sorted nodes back into the existing cells in sorted order.
					cell.setInfo(nodeArray[offset]);
					cell = cell.succ();
					offset++;
				}
				layer.setList(layer.getList());
			}
		}
	}

	public void buildSlots(final LayoutGraph graph,
			final LayerList layers,
			final LayoutDataProvider dataProvider) {

		final List slotsList = new ArrayList();
		for (int j = 0; j < layers.layerCount(); j++) {
			final Layer layer = layers.layerAt(j);
			for (ListCell cell = layer.getList().firstCell(); cell != null; cell =
					cell.succ()) {
				final PrioritySlot slot = dataProvider.getNodeData((Node) cell.getInfo()).getPrioritySlot();
				if (slot != null) {
					slotsList.add(slot);
				}
			}
		}

		if (slotsList.size() > 0) {
			final PrioritySlot[] sortedSlots = new PrioritySlot[slotsList.size()];
			built = true;
			Comparisons.sort(slotsList, null);

			int k = 0;
			PrioritySlot slot = (PrioritySlot) slotsList.get(k);
			sortedSlots[k] = slot;
			slot.setIndex(k);

			// equal slots share one index
			for (int j = 1; j < slotsList.size(); j++) {
				final PrioritySlot next = (PrioritySlot) slotsList.get(j);
				// E.g. sorted slots a, b, b, c get indices 0, 1, 1, 2 and prioritySlots ends up
				// holding a, b, c.
				if (next.compareTo(slot) > 0) {
					k++;
					sortedSlots[k] = next;
				}
				next.setIndex(k);
				slot = next;
			}

			prioritySlots = new PrioritySlot[k + 1];
			System.arraycopy(sortedSlots, 0, prioritySlots, 0, prioritySlots.length);
		}
	}

	/**
	 * Null for an out-of-range index or before any slot was built.
	 */
	PrioritySlot slotAt(final int idx) {

		if (prioritySlots != null && idx >= 0 && idx < prioritySlots.length) {
			return prioritySlots[idx];
		}
		return null;
	}
}
