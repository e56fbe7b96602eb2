/*
 * Undoable record of an edge insertion: undo removes the edge from its graph, and redo reinserts
 * the same edge object.
 */
package app.view;

import app.graph.Edge;
import app.graph.Graph;

class EdgeInsertEdit extends UndoableGraphEdit
{
	Edge edge;
Graph graph;

	EdgeInsertEdit( Graph graph, Edge edge )
	{
		this.edge = edge;
		this.graph = graph;
	}

	
	public void undo()
	{
		graph.removeEdge( edge );
		}

	
	public void redo()
	{
		graph.reInsertEdge( edge );
		}
}
