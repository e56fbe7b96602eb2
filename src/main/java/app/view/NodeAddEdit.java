/*
 * Undoable record of adding a node: undo removes the node from its graph, and redo reinserts the
 * same node object.
 */
package app.view;

import app.graph.Graph;
import app.graph.Node;

class NodeAddEdit extends UndoableGraphEdit
{
	Node node;
Graph graph;

	NodeAddEdit( Graph graph, Node node )
	{
		this.node = node;
		this.graph = graph;
	}

	
	public void undo()
	{
		graph.removeNode( node );
		}

	
	public void redo()
	{
		graph.reInsertNode( node );
		}
}
