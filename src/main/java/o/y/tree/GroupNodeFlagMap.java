/*
 * Exposes the hierarchy's group-node test as a data provider, answering each node key with a
 * primitive boolean or a boxed Boolean.
 */
package o.y.tree;

import graphlib.util.DataProviderAdapter;
import app.graph.Node;

class GroupNodeFlagMap extends DataProviderAdapter {

	private final GraphHierarchy tree;

	GroupNodeFlagMap( final GraphHierarchy tree ) {
		this.tree = tree;
	}

	public boolean getBool( final Object node ) {
		return tree.isGroupNode( (Node) node );
	}

	public Object get( final Object node ) {
		return tree.isGroupNode( (Node) node ) ? Boolean.TRUE : Boolean.FALSE;
	}
}
