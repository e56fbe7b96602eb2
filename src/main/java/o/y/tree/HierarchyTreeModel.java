package o.y.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import app.graph.Node;
import app.graph.NodeCursor;

/**
 * TreeModel of a GraphHierarchy: the root graph at the top, then the nodes as the hierarchy nests
 * them. The children lists the listeners have seen are cached and changed one event at a time, so
 * each event's indices hold for the model the listener asks next; TreeChangeHandler keeps them up to
 * date from the hierarchy's changes.
 */
public class HierarchyTreeModel implements TreeModel {

	final GraphHierarchy hierarchy;
	final List listeners = new ArrayList();
	/** The children lists handed out so far, by parent. */
	private final Map<Object, List<Node>> children = new HashMap<>();
	/** The parent of each node in a cached list. */
	private final Map<Node, Object> cachedParents = new HashMap<>();
	/** The nodes in cached lists. */
	final Set cachedNodes = cachedParents.keySet();
	/** Old indices of detached nodes, read once by removeIndex. */
	private final Map<Node, Integer> detached = new HashMap<>();
	private boolean reinsertOnChange;

	public HierarchyTreeModel( final GraphHierarchy hierarchy ) {
		this.hierarchy = hierarchy;
		hierarchy.addHierarchyListener( new TreeChangeHandler( this ) );
	}

	public Object getRoot() {
		return hierarchy.getRootGraph();
	}

	/** Rebuilds the cached children lists from the hierarchy. */
	public void refresh() {
		final List<Object> parents = new ArrayList<>( children.keySet() );
		children.clear();
		cachedParents.clear();
		detached.clear();
		for ( Object parent : parents ) {
			childList( parent );
		}
	}

	/** Takes n out of its cached list, keeping its old index for removeIndex. */
	public void detachNode( final Node n ) {
		final Object parent = cachedParents.remove( n );
		if ( parent != null ) {
			final List<Node> list = children.get( parent );
			detached.put( n, list.indexOf( n ) );
			list.remove( n );
		}
	}

	/** The index n takes among the children its parent's listeners know, entered into the cached list. */
	static int insertIndex( final HierarchyTreeModel m, final Node n ) {
		final Object[] path = m.hierarchy.getPath( n );
		final Object parent = path[ path.length - 1 ];
		final List<Node> live = liveChildren( m, parent );
		final List<Node> list = m.children.get( parent );
		if ( list == null || list.contains( n ) ) {
			// a list rebuilt by refresh holds the node already
			return list == null ? live.indexOf( n ) : list.indexOf( n );
		}
		int index = 0;
		for ( Node sibling : live ) {
			if ( sibling == n ) {
				break;
			}
			if ( list.contains( sibling ) ) {
				index++;
			}
		}
		list.add( index, n );
		m.cachedParents.put( n, parent );
		return index;
	}

	/** The index n had before it left its parent, taken out of the cached list; -1 when no list held it. */
	static int removeIndex( final HierarchyTreeModel m, final Node n ) {
		final Integer old = m.detached.remove( n );
		if ( old != null ) {
			return old;
		}
		final Object parent = m.cachedParents.get( n );
		if ( parent == null ) {
			return -1;
		}
		final List<Node> list = m.children.get( parent );
		final int index = list.indexOf( n );
		list.remove( index );
		return index;
	}

	static int childIndex( final HierarchyTreeModel m, final Node n ) {
		final Object parent = m.cachedParents.get( n );
		if ( parent != null ) {
			return m.children.get( parent ).indexOf( n );
		}
		final Object[] path = m.hierarchy.getPath( n );
		return liveChildren( m, path[ path.length - 1 ] ).indexOf( n );
	}

	static boolean isReinsertOnChange( final HierarchyTreeModel m ) {
		return m.reinsertOnChange;
	}

	public Object getChild( final Object parent, final int index ) {
		return childList( parent ).get( index );
	}

	public int getChildCount( final Object parent ) {
		return isLeaf( parent ) ? 0 : childList( parent ).size();
	}

	public boolean isLeaf( final Object node ) {
		return node instanceof Node && !hierarchy.isGroupNode( (Node) node ) && !hierarchy.hasInnerGraph( (Node) node );
	}

	/** The tree is not edited in place. */
	public void valueForPathChanged( final TreePath path, final Object value ) {
	}

	public int getIndexOfChild( final Object parent, final Object child ) {
		return parent == null || child == null ? -1 : childList( parent ).indexOf( child );
	}

	public void addTreeModelListener( final TreeModelListener l ) {
		listeners.add( l );
	}

	public void removeTreeModelListener( final TreeModelListener l ) {
		listeners.remove( l );
	}

	private List<Node> childList( final Object parent ) {
		List<Node> list = children.get( parent );
		if ( list == null ) {
			list = liveChildren( this, parent );
			children.put( parent, list );
			for ( Node n : list ) {
				cachedParents.put( n, parent );
			}
		}
		return list;
	}

	private static List<Node> liveChildren( final HierarchyTreeModel m, final Object parent ) {
		final List<Node> list = new ArrayList<>();
		for ( NodeCursor c = m.hierarchy.childCursor( parent ); c.ok(); c.next() ) {
			list.add( c.node() );
		}
		return list;
	}
}
