/*
 * A Swing action labelled Copy that copies the active view's selected edges through the
 * EditController and records where a later paste should land. It listens for the controller's
 * selectionEmpty property, so it is enabled only while something is selected.
 */
package app.view;

import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import app.graph.EdgeCursor;
import app.layout.BoundsCalculator;

final class CopyAction extends AbstractAction
		implements PropertyChangeListener
{
	private final EditController controller;

	CopyAction( EditController controller )
	{
		super( "Copy" );
		this.controller = controller;
		// The initial state must match the current selection, because the listener only catches
		// later changes.
		setEnabled( !controller.isSelectionEmpty() );
		controller.addSelectionListener( this );
	}

	
	public void actionPerformed( ActionEvent e )
	{
		ViewGraph view = controller.getActiveView();
		view.firePreEvent();
		EdgeCursor selection = view.selectedEdges();
		controller.copySelection( view, selection );
		// Rewinds the cursor to its first edge so the bounds calculation walks the whole
		// selection.
		selection.toFirst();
		Rectangle2D box = BoundsCalculator.getBounds( view, selection );
		// The top-left corner of the copied edges' bounding box is stored on the paste action
		// under PASTE_LOCATION.
		controller.getPasteAction().putValue(
		        "PASTE_LOCATION",
		        controller.toPasteLocation(
		                box.getX(), box.getY() ) );
		view.firePostEvent();
		view.updateViews();
	}

	
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( evt.getPropertyName().equals( "selectionEmpty" ) )
		{
			setEnabled( evt.getNewValue().equals( Boolean.FALSE ) );
		}
	}
}
