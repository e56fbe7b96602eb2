package o.y.tree;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * A forward-only node cursor driven by edges: a subclass's advance() moves currentNode on and sets
 * valid. The walk starts with the start node's first out-edge pending and stands on no node until
 * the first next().
 */
public abstract class EdgeWalker implements NodeCursor {

	Edge cursorEdge;
	Edge pendingEdge;
	Edge stopEdge;
	Node currentNode;
	boolean valid;

	public EdgeWalker( final GraphHierarchy hierarchy, final Node start ) {
		stopEdge = pendingEdge = start.firstOutEdge();
	}

	abstract void advance();

	public boolean ok() {
		return valid;
	}

	public void next() {
		advance();
	}

	public void prev() {
		throw new UnsupportedOperationException( "forward-only cursor" );
	}

	public void toFirst() {
		throw new UnsupportedOperationException( "forward-only cursor" );
	}

	public void toLast() {
		throw new UnsupportedOperationException( "forward-only cursor" );
	}

	public int size() {
		throw new UnsupportedOperationException( "forward-only cursor" );
	}

	public Object current() {
		return currentNode;
	}

	public Node node() {
		return currentNode;
	}

	/** Walks on from the next node, moving this cursor. */
	public Iterator<Node> iterator() {
		return new Iterator<Node>() {
			private boolean fetched;

			public boolean hasNext() {
				if ( !fetched ) {
					advance();
					fetched = true;
				}
				return valid;
			}

			public Node next() {
				if ( !hasNext() ) {
					throw new NoSuchElementException();
				}
				fetched = false;
				return currentNode;
			}
		};
	}
}
