package o.y.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.GraphEvent;
import app.graph.GraphListener;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.view.ViewGraph;
import graphlib.base.NodeMap;

/**
 * The nesting of the nodes of a root graph. A group node holds its children in its own graph; a node
 * with an inner graph holds the nodes of that graph. In the tree of the hierarchy the root graph
 * stands at the top, and every other tree object is a node. Inserted, removed and moved nodes are
 * reported to the HierarchyChangeListeners, and a graph's pre- and post-events open and close a
 * batch of such reports.
 */
public class GraphHierarchy {

	/** Keys of the root graph's data providers: isGroupNode, parentOf, and for a ViewGraph the node locations. */
	public static final Object GROUP_NODE_KEY = "GraphHierarchy.GROUP_NODE";
	public static final Object PARENT_NODE_KEY = "GraphHierarchy.PARENT_NODE";
	public static final Object NODE_LOCATION_KEY = "GraphHierarchy.NODE_LOCATION";

	/** Visitor of the nodes visitChildren reaches. */
	public interface NodeVisitor {
		void visit( Node node );
	}

	private static final Map<Graph, GraphHierarchy> instances = new HashMap<>();

	private final Graph root;
	/** The parent of each node that has one; kept after the node's removal, so a re-inserted node returns to it. */
	private final NodeMap parents;
	private final Set<Node> groups = new HashSet<>();
	private final Map<Node, Graph> innerGraphs = new HashMap<>();
	private final Map<Graph, Node> owners = new HashMap<>();
	private final Map<Node, Graph> removedFrom = new HashMap<>();
	private final Map<Edge, Node[]> ends = new HashMap<>();
	private final List<HierarchyChangeListener> listeners = new ArrayList<>();
	private final GraphListener graphListener = this::onGraphEvent;
	private Node pendingParent;

	public GraphHierarchy( final Graph root ) {
		this.root = root;
		parents = root.createNodeMap();
		manage( root );
		root.addDataProvider( GROUP_NODE_KEY, new GroupNodeFlagMap( this ) );
		root.addDataProvider( PARENT_NODE_KEY, new ParentNodeMap( this ) );
		if ( root instanceof ViewGraph ) {
			root.addDataProvider( NODE_LOCATION_KEY, new NodeLocationMap( (ViewGraph) root ) );
		}
	}

	/** The hierarchy that manages graph, or null when it has none. */
	public static GraphHierarchy getInstance( final Graph graph ) {
		return instances.get( graph );
	}

	/** The map of each node to its parent node. */
	public static NodeMap nodeMapOf( final GraphHierarchy h ) {
		return h.parents;
	}

	public boolean manages( final Graph g ) {
		return g == root || owners.containsKey( g );
	}

	public Graph getRootGraph() {
		return root;
	}

	/** The node standing for g in the hierarchy: null for the root graph, else the node whose inner graph it is. */
	public Object rootOf( final Graph g ) {
		return owners.get( g );
	}

	public Graph getInnerGraph( final Node n ) {
		return innerGraphs.get( n );
	}

	public boolean hasInnerGraph( final Node n ) {
		return n != null && innerGraphs.containsKey( n );
	}

	public boolean isGroupNode( final Node n ) {
		return groups.contains( n );
	}

	/** The group node holding n, or the node whose inner graph holds n; null at the top of the root graph. */
	public Node parentOf( final Node n ) {
		final Node parent = (Node) parents.get( n );
		return parent != null ? parent : owners.get( graphOf( n ) );
	}

	/** True when group is n's parent or an ancestor of it. */
	public boolean isInGroup( final Node group, final Node n ) {
		for ( Node p = parentOf( n ); p != null; p = parentOf( p ) ) {
			if ( p == group ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The children of a tree object, in graph order: for null or a graph its top-level nodes, for a
	 * group node its members, for a node with an inner graph the top-level nodes of that graph.
	 */
	public NodeCursor childCursor( final Object parent ) {
		final NodeList children = new NodeList();
		final Graph g = graphBelow( parent );
		final Node group = parent instanceof Node && !hasInnerGraph( (Node) parent ) ? (Node) parent : null;
		if ( g != null ) {
			for ( NodeCursor c = g.nodes(); c.ok(); c.next() ) {
				if ( parents.get( c.node() ) == group ) {
					children.add( c.node() );
				}
			}
		}
		return children.cursor();
	}

	/** Visits the children of parent and, below each group node, its members, depth first. */
	public void visitChildren( final Object parent, final NodeVisitor visitor ) {
		for ( NodeCursor c = childCursor( parent ); c.ok(); c.next() ) {
			visitor.visit( c.node() );
			if ( isGroupNode( c.node() ) ) {
				visitChildren( c.node(), visitor );
			}
		}
	}

	/** The nearest graph that is a or b or holds one of them in the nesting of inner graphs. */
	public Graph commonAncestor( final Graph a, final Graph b ) {
		final Set<Graph> above = new HashSet<>();
		for ( Graph g = a; g != null; g = owners.containsKey( g ) ? graphOf( owners.get( g ) ) : null ) {
			above.add( g );
		}
		for ( Graph g = b; g != null; g = owners.containsKey( g ) ? graphOf( owners.get( g ) ) : null ) {
			if ( above.contains( g ) ) {
				return g;
			}
		}
		return root;
	}

	/** The tree path of n's parent: the root graph first, then the nodes down to the parent. */
	public Object[] getPath( final Node n ) {
		final Node parent = parentOf( n );
		return parent != null ? getGraphPath( parent, true ) : new Object[]{ root };
	}

	/** The tree path of the object standing for g: the root graph alone, or the path of the node holding it. */
	public Object[] getPath( final Graph g ) {
		final Node owner = owners.get( g );
		return owner != null ? getGraphPath( owner, true ) : new Object[]{ root };
	}

	/** The tree path of parent (a node, a graph or null for the root), with or without parent itself at its end. */
	public Object[] getGraphPath( final Object parent, final boolean includeParent ) {
		if ( !( parent instanceof Node ) ) {
			return includeParent ? new Object[]{ root } : new Object[ 0 ];
		}
		final List<Object> path = new ArrayList<>();
		if ( includeParent ) {
			path.add( parent );
		}
		for ( Node p = parentOf( (Node) parent ); p != null; p = parentOf( p ) ) {
			path.add( 0, p );
		}
		path.add( 0, root );
		return path.toArray();
	}

	/** True for an edge whose real end points are recorded (an edge standing for one into or out of a nested node). */
	public boolean isTraversable( final Edge e ) {
		return ends.containsKey( e );
	}

	/** The recorded real source of e, null when none is recorded. */
	public Node getSource( final Edge e ) {
		final Node[] st = ends.get( e );
		return st != null ? st[ 0 ] : null;
	}

	public Node getTarget( final Edge e ) {
		final Node[] st = ends.get( e );
		return st != null ? st[ 1 ] : null;
	}

	/** Records the real end points of e. */
	public void put( final Edge e, final Node source, final Node target ) {
		ends.put( e, new Node[]{ source, target } );
		fire( HierarchyChangeEvent.EDGE_ENDS_PUT, e, null );
	}

	public void remove( final Edge e ) {
		if ( ends.containsKey( e ) ) {
			fire( HierarchyChangeEvent.EDGE_ENDS_REMOVE, e, null );
			ends.remove( e );
		}
	}

	public void addHierarchyListener( final HierarchyChangeListener l ) {
		listeners.add( l );
	}

	/** Creates a node under parent (null or a graph for the top level of that graph, or a node). */
	public Node createNode( final Object parent ) {
		final Graph g = graphBelow( parent );
		pendingParent = parent instanceof Node && !hasInnerGraph( (Node) parent ) ? (Node) parent : null;
		try {
			return g.createNode();
		}
		finally {
			pendingParent = null;
		}
	}

	/** Makes n a group node, or a plain node again; its tree row changes. */
	public void setGroupNode( final Node n, final boolean group ) {
		if ( group ? groups.add( n ) : groups.remove( n ) ) {
			fire( HierarchyChangeEvent.CHANGE, n, null );
		}
	}

	/** Gives n an empty inner graph, which this hierarchy manages. */
	public Graph createInnerGraph( final Node n ) {
		final Graph inner = new Graph();
		innerGraphs.put( n, inner );
		owners.put( inner, n );
		manage( inner );
		fire( HierarchyChangeEvent.CHANGE, n, null );
		return inner;
	}

	/** True when n may move into group (null for the top level of its graph): same graph, and not into itself. */
	public boolean canMove( final Node n, final Node group ) {
		if ( group == null ) {
			return true;
		}
		return isGroupNode( group ) && group.getGraph() == n.getGraph() && group != n && !isInGroup( n, group );
	}

	/**
	 * Moves the nodes that canMove allows into group (null for the top level of their graph), one
	 * move event for the nodes that shared a previous parent.
	 */
	public void moveToGroup( final NodeList nodes, final Node group ) {
		final Map<Object, NodeList> byParent = new LinkedHashMap<>();
		for ( NodeCursor c = nodes.cursor(); c.ok(); c.next() ) {
			final Node n = c.node();
			if ( canMove( n, group ) && parents.get( n ) != group ) {
				final Object[] path = getPath( n );
				byParent.computeIfAbsent( path[ path.length - 1 ], k -> new NodeList() ).add( n );
			}
		}
		for ( Map.Entry<Object, NodeList> moved : byParent.entrySet() ) {
			for ( NodeCursor c = moved.getValue().cursor(); c.ok(); c.next() ) {
				parents.set( c.node(), group );
			}
			fire( HierarchyChangeEvent.MOVE, moved.getValue(), moved.getKey() );
		}
	}

	/** Removes n with all nodes below it in the tree, the lowest first, as one change of their graphs. */
	public void removeNode( final Node n ) {
		final NodeList doomed = new NodeList();
		collectSubtree( n, new RemovalCollector( this, doomed ) );
		final Object[] order = doomed.toArray();
		root.firePreEvent();
		for ( int i = order.length - 1; i >= 0; i-- ) {
			final Node node = (Node) order[ i ];
			if ( node.getGraph() != null ) {
				node.getGraph().removeNode( node );
			}
		}
		root.firePostEvent();
	}

	/** Hands n and every node below it (members and inner graph nodes) to the collector, parents first. */
	public void collectSubtree( final Node n, final NodeCollector collector ) {
		collector.collect( n );
		for ( NodeCursor c = childCursor( n ); c.ok(); c.next() ) {
			collectSubtree( c.node(), collector );
		}
	}

	private void manage( final Graph g ) {
		instances.put( g, this );
		g.addListener( graphListener );
	}

	/** The graph of n, also after its removal. */
	private Graph graphOf( final Node n ) {
		return n.getGraph() != null ? n.getGraph() : removedFrom.get( n );
	}

	/** The graph the children of a tree object stand in. */
	private Graph graphBelow( final Object parent ) {
		if ( parent instanceof Graph ) {
			return (Graph) parent;
		}
		if ( parent instanceof Node ) {
			final Node n = (Node) parent;
			return hasInnerGraph( n ) ? innerGraphs.get( n ) : graphOf( n );
		}
		return root;
	}

	private void onGraphEvent( final Object event ) {
		final GraphEvent e = (GraphEvent) event;
		switch ( e.getType() ) {
			case GraphEvent.NODE_CREATED:
				if ( pendingParent != null ) {
					parents.set( e.getSubject(), pendingParent );
				}
				// fall through
			case GraphEvent.NODE_REINSERTED:
				removedFrom.remove( e.getSubject() );
				fire( HierarchyChangeEvent.INSERT, e.getSubject(), null );
				return;
			case GraphEvent.NODE_REMOVED:
				removedFrom.put( (Node) e.getSubject(), e.getGraph() );
				fire( HierarchyChangeEvent.REMOVE, e.getSubject(), null );
				return;
			case GraphEvent.PRE_EVENT:
				fire( HierarchyChangeEvent.BATCH_BEGIN, null, null );
				return;
			case GraphEvent.POST_EVENT:
				fire( HierarchyChangeEvent.BATCH_END, null, null );
				return;
			default:
		}
	}

	private void fire( final int type, final Object subject, final Object previousParent ) {
		final HierarchyChangeEvent event = new HierarchyChangeEvent( this, type, subject, previousParent );
		for ( HierarchyChangeListener l : listeners.toArray( new HierarchyChangeListener[ 0 ] ) ) {
			l.handleChange( event );
		}
	}
}
