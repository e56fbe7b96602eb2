package app.view;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Relays stop and cancel notifications from a cell editor to the handler, dropping the event
 * object.
 */
final class CellEditorForwarder implements CellEditorListener
{
	private final CellEditingHandler editor;

	CellEditorForwarder( CellEditingHandler editor )
	{
		this.editor = editor;
	}

	
	public void editingStopped( final ChangeEvent ev )
	{
		editor.cellEditingStopped();
	}

	
	public void editingCanceled( final ChangeEvent ev )
	{
		editor.cellEditingCanceled();
	}
}
