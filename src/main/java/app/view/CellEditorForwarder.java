/*
 * Adapts Swing cell editor notifications to a CellEditingHandler. A stopped edit calls
 * cellEditingStopped, a canceled edit calls cellEditingCanceled, and the event itself is ignored.
 */
package app.view;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

final class CellEditorForwarder implements CellEditorListener
{
	private final CellEditingHandler handler;

	CellEditorForwarder( CellEditingHandler handler )
	{
		this.handler = handler;
	}

	
	public void editingStopped( final ChangeEvent ev )
	{
		handler.cellEditingStopped();
	}

	
	public void editingCanceled( final ChangeEvent ev )
	{
		handler.cellEditingCanceled();
	}
}
