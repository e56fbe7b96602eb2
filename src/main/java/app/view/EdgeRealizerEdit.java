/*
 * Undoable record of an edge's entry in a GraphHierarchy. It keeps the edge's source and target
 * nodes so that undo and redo can remove the entry and put it back.
 */
package app.view;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import o.y.tree.GraphHierarchy;

class EdgeRealizerEdit extends UndoableGraphEdit
{
	boolean hasBackup;
private final GraphHierarchy tree;
	Graph graph;
	Edge edge;
Graph graphCopy;
Node sourceNode;
Node targetNode;

	public EdgeRealizerEdit( Graph graph, Edge edge,
	                         boolean hasBackup, GraphHierarchy tree )
	{
		this.graph = graph;
		this.edge = edge;
		this.hasBackup = hasBackup;
		this.tree = tree;
		// With a backup, the endpoints are captured now so that the first undo can put the entry
		// back.
		if( hasBackup )
		{
			sourceNode = tree.getSource( edge );
			targetNode = tree.getTarget( edge );
		}
	}

	public void undo()
	{
		if( hasBackup )
		{
			tree.put( edge, sourceNode, targetNode );
			if( !NodeBox.ENABLED )
			{
				return;
			}
		}
		// Without a backup, undo records the current endpoints before removing the entry, and redo
		// later puts it back with them.
		sourceNode = tree.getSource( edge );
		targetNode = tree.getTarget( edge );
		tree.remove( edge );
	}


	public void redo()
	{
		if( hasBackup )
		{
			sourceNode = tree.getSource( edge );
			targetNode = tree.getTarget( edge );
			tree.remove( edge );
			if( !NodeBox.ENABLED )
			{
				return;
			}
		}
		tree.put( edge, sourceNode, targetNode );
	}
}
