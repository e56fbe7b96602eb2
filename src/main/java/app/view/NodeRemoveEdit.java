/*
 * Undoable record of a node removal: undo reinserts the same node object into its graph, and redo
 * removes it again.
 */
package app.view;

import app.graph.Graph;
import app.graph.Node;

class NodeRemoveEdit extends UndoableGraphEdit
{
	Node node;
Graph graph;

	NodeRemoveEdit( Graph graph, Node node )
	{
		this.node = node;
		this.graph = graph;
	}

	
	public void undo()
	{
		graph.reInsertNode( node );
		}

	
	public void redo()
	{
		graph.removeNode( node );
		}
}
