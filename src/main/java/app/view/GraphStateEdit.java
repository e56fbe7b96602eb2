/*
 * Undoable step that fires the graph's pre event on undo and its post event on redo.
 */
package app.view;

import app.graph.Graph;

class GraphStateEdit extends UndoableGraphEdit
{
	private Graph graph;

	GraphStateEdit(Graph graph)
	{
		this.graph = graph;
	}

	
	public void undo()
	{
		graph.firePreEvent();
			}

	
	public void redo()
	{
		graph.firePostEvent();
			}
}
