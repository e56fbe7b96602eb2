/*
 * Undoable record of an edge removal: undo reinserts the same edge object into its graph, and redo
 * removes it again.
 */
package app.view;

import app.graph.Edge;
import app.graph.Graph;

class EdgeRemoveEdit extends UndoableGraphEdit
{
	Edge edge;
Graph graph;

	EdgeRemoveEdit( Graph graph, Edge edge )
	{
		this.edge = edge;
		this.graph = graph;
	}

	
	public void undo()
	{
		graph.reInsertEdge( edge );
		}

	
	public void redo()
	{
		graph.removeEdge( edge );
		}
}
