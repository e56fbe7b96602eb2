package app.view;

import java.util.Collection;

import app.graph.Edge;
import app.graph.Node;

/**
 * Traversal listener that records into caller-supplied collections; a maxDepth below 1 means no
 * depth limit.
 */
class SelectionRecorder implements TraversalListener
{
	private final Collection visitedNodes;
private final Collection addedEdges;
private final int maxDepth;

	SelectionRecorder( Collection visitedNodes, Collection addedEdges, int maxDepth )
	{
		this.visitedNodes = visitedNodes;
		this.addedEdges = addedEdges;
		this.maxDepth = maxDepth;
	}

	public void beginLevel( int depth )
	{
	}
	public boolean endLevel( int depth )
	{
		return true;
	}

	/*
	 * Collects the edge if there is no depth limit, the depth is below the
	 * limit, or the opposite node has already been visited.
	 */

	public void markEdge( Node node, Edge edge, Node opposite, int depth )
	{
		if( ( maxDepth < 1 ) || ( depth < maxDepth ) ||
				visitedNodes.contains( opposite ) )
		{
			addedEdges.add( edge );
		}
	}

	public boolean acceptEdge( Node node, Edge edge, Node opposite, int depth )
	{
		// Opposite nodes are marked visited only below the limit, so at the limit markEdge keeps
		// just edges leading back into the visited set.
		if( ( maxDepth < 1 ) || ( depth < maxDepth ) )
		{
			visitedNodes.add( opposite );
		}
		return true;
	}

	public void visit( Node node )
	{
		visitedNodes.add( node );
	}
}
