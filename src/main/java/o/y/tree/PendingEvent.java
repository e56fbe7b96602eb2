/*
 * Holds one queued TreeModelEvent and, on dispatch, passes it to each listener through the method
 * its kind picks; any kind other than 1 or 0 goes to treeNodesChanged.
 */
package o.y.tree;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** A tree model event queued during a batch, with its kind: 1 insert, 0 remove, 2 change. */
class PendingEvent {

	final TreeModelEvent event;
	private final byte kind;

	PendingEvent( final TreeModelEvent event, final byte kind ) {
		this.event = event;
		this.kind = kind;
	}

	void dispatch( final List listeners ) {
		// The loop runs over an array copy, so listeners added or removed during these calls do
		// not change it.
		final TreeModelListener[] all = (TreeModelListener[]) listeners.toArray( new TreeModelListener[ 0 ] );
		for ( int i = 0; i < all.length; i++ ) {
			switch ( kind ) {
				case 1:
					all[ i ].treeNodesInserted( event );
					break;
				case 0:
					all[ i ].treeNodesRemoved( event );
					break;
				default:
					all[ i ].treeNodesChanged( event );
			}
		}
	}
}
