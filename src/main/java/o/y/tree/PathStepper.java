/*
 * Walks backward along incoming edges and reports, at each step, the node that the hierarchy's
 * node map gives for an edge's source. The constructor seeds the inherited cursor with the first
 * visible path. Each advance reports one node, then moves the cursor to the next incoming edge of
 * the same target. Once the cursor runs out, the pending edge takes over until it equals the stop
 * edge.
 */
package o.y.tree;

import app.graph.Edge;
import app.graph.Node;

final class PathStepper extends EdgeWalker {

	private final GraphHierarchy tree;

	PathStepper( final GraphHierarchy tree, final Node startNode ) {
		super( tree, startNode );
		this.tree = tree;

		cursorEdge = findVisiblePath( startNode );
	}

	Edge findVisiblePath( final Node startNode ) {
		Edge path = null;
		final Node mappedStart = (Node) GraphHierarchy.nodeMapOf( tree ).get( startNode );

		if ( startNode.inDegree() > 0 ) {
			path = startNode.firstInEdge();

			Node node = path.source();

			// walk on until a node without incoming edges or one whose mapped node has an inner graph
			Node mappedNode = (Node) GraphHierarchy.nodeMapOf( tree ).get( node );
			while ( node.inDegree() > 0 && ( mappedNode == null || !tree.hasInnerGraph( mappedNode ) ) ) {
				path = node.firstInEdge();

				node = path.source();

				mappedNode = (Node) GraphHierarchy.nodeMapOf( tree ).get( node );
			}
		}
		// Null when the start node has no incoming edges; otherwise the last edge followed.
		return path;
	}

	Edge nextPath( final Edge path ) {
		return path.nextInEdge();
	}

	void advance() {
		if ( cursorEdge == null ) {
			if ( pendingEdge == stopEdge ) {
				// nothing left
				currentNode = null;
				valid = false;
				return;
			}
			cursorEdge = pendingEdge;

			final Node lastChild = cursorEdge.source();
			currentNode = (Node) GraphHierarchy.nodeMapOf( tree ).get( lastChild );

			valid = true;

			pendingEdge = cursorEdge.target().firstOutEdge();

			cursorEdge = nextPath( cursorEdge );
			return;
		}
		final Node source = cursorEdge.source();
		Node visibleParent = source;

		// Skips past sources whose mapped node has no inner graph.
		if ( source.inDegree() > 0 && !tree.hasInnerGraph( (Node) GraphHierarchy.nodeMapOf( tree ).get( source ) ) ) {
			cursorEdge = findVisiblePath( source );
			visibleParent = cursorEdge.source();
		}
		currentNode = (Node) GraphHierarchy.nodeMapOf( tree ).get( visibleParent );

		valid = true;

		pendingEdge = cursorEdge.target().firstOutEdge();

		cursorEdge = nextPath( cursorEdge );
	}
}
