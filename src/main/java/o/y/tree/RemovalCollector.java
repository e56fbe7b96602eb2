package o.y.tree;

import app.graph.Node;
import app.graph.NodeList;

/**
 * Adds every node it is given to the list of nodes to be removed.
 **/
class RemovalCollector implements NodeCollector {

	private final NodeList nodesToBeRemoved;
	private final GraphHierarchy tree;

	RemovalCollector( final GraphHierarchy tree, final NodeList nodesToBeRemoved ) {
		this.tree = tree;
		this.nodesToBeRemoved = nodesToBeRemoved;
	}

	/**
	 * The tree is not consulted here; every node given is added without any check.
	 */
	public void collect( final Node node ) {
		nodesToBeRemoved.add( node );
	}
}
