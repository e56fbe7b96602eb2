package o.y.tree;

import app.graph.Node;

/** Receives the nodes of a walk through the hierarchy (GraphHierarchy.collectSubtree). */
public interface NodeCollector {

	void collect( Node n );
}
