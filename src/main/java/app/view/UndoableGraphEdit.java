package app.view;

/** A recorded change of a graph that EditHistory can take back and make again. */
abstract class UndoableGraphEdit
{
	abstract void undo();

	abstract void redo();
}
