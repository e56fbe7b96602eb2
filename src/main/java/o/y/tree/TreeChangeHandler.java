package o.y.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

/**
 * Feeds information about changes to the tree model listeners.
 */
class TreeChangeHandler implements HierarchyChangeListener {

	private final HierarchyTreeModel owner;

	/**
	 * Events queued while a batch is open; they are delivered when
	 * the outer-most batch ends.
	 */
	private List pendingEvents;

	/**
	 * Nesting depth of open batches.
	 * The events will be delivered only at the end of the outer-most block
	 */
	private int batchDepth;

	TreeChangeHandler( final HierarchyTreeModel owner ) {
		this.owner = owner;
		pendingEvents = new ArrayList();
	}

	public void handleChange( final HierarchyChangeEvent e ) {
		switch ( e.getType() ) {
			// BATCH_BEGIN opens a batch and BATCH_END closes it. While the depth is above zero, events
			// are queued instead of fired.
			case HierarchyChangeEvent.BATCH_BEGIN: {
				++batchDepth;
				return;
			}

			case HierarchyChangeEvent.BATCH_END: {
				--batchDepth;
				// A nested close returns here; only the outer-most close flushes the queue.
				if ( batchDepth != 0 ) {
					return;
				}

				// Two or more queued events collapse into one structure change. A single event is
				// sent as it was queued.
				if ( pendingEvents.size() > 1 ) {
					// Past 500 events the whole tree is reported from the root.
					if ( pendingEvents.size() > 500 ) {
						// too many changes, report the whole tree as changed
						fireStructureChanged( new TreeModelEvent( this, new Object[]{ owner.getRoot() } ) );
					}
					else {
						// report a structure change for the common ancestor
						Graph ancestor = null;
						// Folds the graphs of all queued nodes into one ancestor; nodes in graphs
						// A and B give commonAncestor(A, B). A path ending in something other than
						// a Node forces the root graph and stops the loop.
						for ( int i = 0, n = pendingEvents.size(); i < n; ++i ) {
							final PendingEvent pending = (PendingEvent) pendingEvents.get( i );
							final Object last = pending.event.getTreePath().getLastPathComponent();
							if ( !( last instanceof Node ) ) {
								ancestor = owner.hierarchy.getRootGraph();
								break;
							}
							final Graph graph = ( (Node) last ).getGraph();
							if ( ancestor == null ) {
								ancestor = graph;
							}
							else if ( graph != null ) {
								ancestor = owner.hierarchy.commonAncestor( ancestor, graph );
							}
						}

						if ( ancestor != null ) {
							final TreePath treePath =
									new TreePath( owner.hierarchy.getPath( ancestor ) );
							fireStructureChanged( new TreeModelEvent( this, treePath ) );
						}
						else {
							fireStructureChanged( new TreeModelEvent( this, new Object[]{ owner.getRoot() } ) );
						}
					}
				}
				else {
					// go through each event and send it
					for ( int i = 0, n = pendingEvents.size(); i < n; ++i ) {
						final PendingEvent pending = (PendingEvent) pendingEvents.get( i );
						pending.dispatch( owner.listeners );
					}
				}

				// clean queue and rebuild visible part
				pendingEvents.clear();
				// Runs after every outer-most close, even when the queue was empty.
				owner.refresh();
				return;
			}

			case HierarchyChangeEvent.INSERT: {
				// An inserted node; the child index is taken from its current place.
				final Node newNode = (Node) e.getSubject();
				final int indices[] = new int[ 1 ];
				final Object parent[] = owner.hierarchy.getPath( newNode );
				indices[ 0 ] = HierarchyTreeModel.insertIndex( owner, newNode );

				final TreeModelEvent modelEvent =
						new TreeModelEvent( this, parent, indices, new Object[]{ newNode } );
				if ( batchDepth == 0 ) {
					fireNodesInserted( modelEvent );
				}
				else {
					// Queued kinds as used here: 1 insert, 0 remove, 2 change.
					pendingEvents.add( new PendingEvent( modelEvent, (byte) 1 ) );
				}
				return;
			}

			case HierarchyChangeEvent.REMOVE: {
				final Node oldNode = (Node) e.getSubject();
				final int indices[] = new int[ 1 ];
				final Object parent[] = owner.hierarchy.getPath( oldNode );
				// The index is computed while the node is still in cachedNodes.
				indices[ 0 ] = HierarchyTreeModel.removeIndex( owner, oldNode );
				owner.cachedNodes.remove( oldNode );

				final TreeModelEvent modelEvent =
						new TreeModelEvent( this, parent, indices, new Object[]{ oldNode } );
				if ( batchDepth == 0 ) {
					fireNodesRemoved( modelEvent );
				}
				else {
					pendingEvents.add( new PendingEvent( modelEvent, (byte) 0 ) );
				}
				return;
			}

			// Type 4 matters only with reinsert-on-change set, and then it takes the reinsert
			// branch of CHANGE.
			case 4:
				if ( !HierarchyTreeModel.isReinsertOnChange( owner ) ) {
					return;
				}
				// fall through
			case HierarchyChangeEvent.CHANGE: {
				final Node changedNode = (Node) e.getSubject();
				final Object parent[] = owner.hierarchy.getPath( changedNode );
				final int indices[] = new int[ 1 ];

				if ( !HierarchyTreeModel.isReinsertOnChange( owner ) ) {
					// Without reinsert, a change is a plain nodesChanged at the node's current
					// index.
					indices[ 0 ] = HierarchyTreeModel.childIndex( owner, changedNode );
					final TreeModelEvent modelEvent =
							new TreeModelEvent( this, parent, indices, new Object[]{ changedNode } );
					if ( batchDepth == 0 ) {
						fireNodesChanged( modelEvent );
					}
					else {
						pendingEvents.add( new PendingEvent( modelEvent, (byte) 2 ) );
					}
					return;
				}

				// must treat it as remove + insert then
				// remove the source
				owner.detachNode( changedNode );
				indices[ 0 ] = HierarchyTreeModel.removeIndex( owner, changedNode );

				final TreeModelEvent removeEvent =
						new TreeModelEvent( this, parent, indices, new Object[]{ changedNode } );
				if ( batchDepth == 0 ) {
					fireNodesRemoved( removeEvent );
				}
				else {
					pendingEvents.add( new PendingEvent( removeEvent, (byte) 0 ) );
				}
				// add the destination
				final int insertIndices[] = new int[ 1 ];
				insertIndices[ 0 ] = HierarchyTreeModel.insertIndex( owner, changedNode );

				final TreeModelEvent insertEvent =
						new TreeModelEvent( this, parent, insertIndices, new Object[]{ changedNode } );
				if ( batchDepth == 0 ) {
					fireNodesInserted( insertEvent );
					// Fired directly, the visible part is rebuilt at once; queued, that waits for
					// the batch end.
					owner.refresh();
				}
				else {
					pendingEvents.add( new PendingEvent( insertEvent, (byte) 1 ) );
				}
				return;
			}

			// MOVE and type 8 move a list of nodes. The removals use the path of the previous
			// parent.
			case HierarchyChangeEvent.MOVE:
			case 8: {
				final NodeList oldNodes = (NodeList) e.getSubject();
				Object[] parent = owner.hierarchy.getGraphPath( e.getPreviousParent(), true );
				int[] indices;
				for ( NodeCursor it = oldNodes.cursor(); it.ok(); it.next() ) {
					final Node oldNode = it.node();
					owner.detachNode( oldNode );
					indices = new int[]{ HierarchyTreeModel.removeIndex( owner, oldNode ) };

					final TreeModelEvent modelEvent =
							new TreeModelEvent( this, parent, indices, new Object[]{ oldNode } );
					if ( batchDepth == 0 ) {
						fireNodesRemoved( modelEvent );
					}
					else {
						pendingEvents.add( new PendingEvent( modelEvent, (byte) 0 ) );
					}
				}
				// All inserts use the first node's path, so every node in the list is taken to
				// share the new parent.
				parent = owner.hierarchy.getPath( oldNodes.firstNode() );

				for ( NodeCursor it = oldNodes.cursor(); it.ok(); it.next() ) {
					final Node newNode = it.node();
					indices = new int[]{ HierarchyTreeModel.insertIndex( owner, newNode ) };
					final TreeModelEvent modelEvent =
							new TreeModelEvent( this, parent, indices, new Object[]{ newNode } );
					if ( batchDepth == 0 ) {
						fireNodesInserted( modelEvent );

						// rebuild the visible part
						owner.refresh();
					}
					else {
						pendingEvents.add( new PendingEvent( modelEvent, (byte) 1 ) );
					}
					// the nodes of an inner graph are reported as inserted too
					if ( owner.hierarchy.hasInnerGraph( newNode ) ) {
						fireInnerGraphInserted( newNode );
					}
				}
				return;
			}

			default:
				return;
		}
	}

	/**
	 * Reports each node of the inner graph as inserted, depth first: a child's own inner graph
	 * follows right after the child.
	 */
	private void fireInnerGraphInserted( final Node startingNode ) {
		final Graph inner = owner.hierarchy.getInnerGraph( startingNode );
		final Object treePath[] = owner.hierarchy.getPath( inner );
		int[] indices = new int[ 1 ];
		final Object[] nodes = new Object[ 1 ];
		for ( NodeCursor c = inner.nodes(); c.ok(); c.next() ) {
			final Node child = c.node();
			indices[ 0 ] = HierarchyTreeModel.childIndex( owner, child );
			nodes[ 0 ] = child;

			final TreeModelEvent modelEvent =
					new TreeModelEvent( this, treePath, indices, nodes );
			if ( batchDepth == 0 ) {
				fireNodesInserted( modelEvent );
			}
			else {
				pendingEvents.add( new PendingEvent( modelEvent, (byte) 1 ) );
			}

			// and check the children too
			if ( owner.hierarchy.hasInnerGraph( child ) ) {
				fireInnerGraphInserted( child );
			}
		}
	}

	/**
	 * Listeners are copied to an array first, so one that adds or removes a listener during
	 * delivery does not disturb this pass. The other fire methods do the same.
	 */
	private void fireNodesInserted( final TreeModelEvent event ) {
		if ( owner.listeners == null || owner.listeners.isEmpty() ) {
			return;
		}
		// Guaranteed to return a non-null array
		final TreeModelListener[] listeners = new TreeModelListener[ owner.listeners.size() ];
		owner.listeners.toArray( listeners );

		for ( int i = 0; i < listeners.length; i++ ) {
			listeners[ i ].treeNodesInserted( event );
		}
	}

	private void fireNodesChanged( final TreeModelEvent event ) {
		if ( owner.listeners == null || owner.listeners.isEmpty() ) {
			return;
		}
		// Guaranteed to return a non-null array
		final TreeModelListener[] listeners = new TreeModelListener[ owner.listeners.size() ];
		owner.listeners.toArray( listeners );

		for ( int i = 0; i < listeners.length; i++ ) {
			listeners[ i ].treeNodesChanged( event );
		}
	}

	private void fireStructureChanged( final TreeModelEvent event ) {
		if ( owner.listeners == null || owner.listeners.isEmpty() ) {
			return;
		}
		// Guaranteed to return a non-null array
		final TreeModelListener[] listeners = new TreeModelListener[ owner.listeners.size() ];
		owner.listeners.toArray( listeners );

		for ( int i = 0; i < listeners.length; i++ ) {
			listeners[ i ].treeStructureChanged( event );
		}
	}

	private void fireNodesRemoved( final TreeModelEvent event ) {
		if ( owner.listeners == null || owner.listeners.isEmpty() ) {
			return;
		}
		// Guaranteed to return a non-null array
		final TreeModelListener[] listeners = new TreeModelListener[ owner.listeners.size() ];
		owner.listeners.toArray( listeners );

		for ( int i = 0; i < listeners.length; i++ ) {
			listeners[ i ].treeNodesRemoved( event );
		}
	}
}
