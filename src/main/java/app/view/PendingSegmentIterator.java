/*
 * Incremental task that feeds the owner's queue the pending nodes in list order, one per call, and
 * pauses while the queue is non-empty.
 */
package app.view;

import java.util.ArrayList;

import app.graph.Node;

final class PendingSegmentIterator implements IncrementalTask{
	
	private final ArrayList items;
	
	private final ElementTraversal owner;
	
	private int position;
	
	PendingSegmentIterator(ElementTraversal owner, ArrayList pendingSelection){
		this.owner = owner;
		items = pendingSelection;
	}

	public boolean advance() {
		int max = items.size();
		if(NodeBox.altFlow && position < max){
			return (owner.queue.isEmpty() ? 1 : 0) > max - 1;
		}
		while(position < max && owner.queue.isEmpty()){
			Object next = items.get(position);
			owner.enqueue((Node) next);
			++position;
		}
		// Done once position passes the last index; with an empty list max - 1 is -1, so the first
		// call already returns true.
		return position > max - 1;
	}
	
}
