/*
 * Incremental task that scans one node's outgoing edges. It hands the owner's queue each
 * non-self-loop edge whose target the owner has already marked visited. Each advance stops as soon
 * as the queue holds something. When the edges run out, it marks the node itself visited and
 * returns true.
 */
package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

final class NodeSegmentIterator implements IncrementalTask{
	
	private final EdgeCursor outEdges;
	
	private final Node node;
	private final ChildLayer owner;
	
	NodeSegmentIterator(ChildLayer owner, Node n){
		this.owner = owner;
		node = n;
		outEdges = n.outEdges();
	}
	
	public boolean advance(){
		if(NodeBox.altFlow && outEdges.ok()){
			if(!owner.queue.isEmpty()){
				owner.visited.set(node.index());
			}
			return !outEdges.ok();
		}
		// The queue check ends this call after a single enqueue, so the owner drains the queue
		// before scanning resumes.
		while(outEdges.ok() && owner.queue.isEmpty()){
			Edge segment = outEdges.edge();
			if(!segment.isSelfLoop()){
				boolean targetVisited = owner.visited.get(segment.target().index());
				if(targetVisited){
					owner.enqueue(segment);
				}
			}
			outEdges.next();
		}
		if(!outEdges.ok()){
			owner.visited.set(node.index());
		}
		return !outEdges.ok();
	}
	
}
