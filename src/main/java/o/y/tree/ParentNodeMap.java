/*
 * Answers each node key with its parent, as the hierarchy reports it, through the data provider
 * interface.
 */
package o.y.tree;

import graphlib.util.DataProviderAdapter;
import app.graph.Node;

class ParentNodeMap extends DataProviderAdapter {

	private final GraphHierarchy tree;

	ParentNodeMap( final GraphHierarchy tree ) {
		this.tree = tree;
	}

	public Object get( final Object k ) {
		return tree.parentOf( (Node) k );
	}
}
