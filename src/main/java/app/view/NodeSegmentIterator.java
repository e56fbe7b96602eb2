package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

/**
 * Steps through a node's out-edges, skipping self-loops, and enqueues edges whose target is
 * already visited.
 */
final class NodeSegmentIterator implements IncrementalTask{
	
	private final EdgeCursor nodeIterator;
	
	private final Node node;
	private final ChildLayer owner;
	
	NodeSegmentIterator(ChildLayer ol, Node n){
		owner = ol;
		node = n;
		nodeIterator = n.outEdges();
	}
	
	public boolean advance(){
		if(NodeBox.altFlow && nodeIterator.ok()){
			if(!owner.queue.isEmpty()){
				owner.visited.set(node.index());
			}
			return !nodeIterator.ok();
		}
		// Pauses as soon as the owner's queue holds something; the next step resumes where this
		// one stopped.
		while(nodeIterator.ok() && owner.queue.isEmpty()){
			Edge segment = nodeIterator.edge();
			if(!segment.isSelfLoop()){
				boolean selected = owner.visited.get(segment.target().index());
				if(selected){
					owner.enqueue(segment);
				}
			}
			nodeIterator.next();
		}
		if(!nodeIterator.ok()){
			// The node counts as visited only after all its out-edges were scanned.
			owner.visited.set(node.index());
		}
		return !nodeIterator.ok();
	}
	
}
