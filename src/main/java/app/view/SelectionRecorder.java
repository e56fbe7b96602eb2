package app.view;

import java.util.Collection;

import app.graph.Edge;
import app.graph.Node;

/**
 * Traversal listener that records into caller-supplied collections; a minDepth below 1 means no
 * depth limit.
 */
class SelectionRecorder implements TraversalListener
{
	private final Collection visitedNodes;
private final Collection addedEdges;
private final int minDepth;

	SelectionRecorder( Collection visitedNodes, Collection addedEdges, int minDepth )
	{
		this.visitedNodes = visitedNodes;
		this.addedEdges = addedEdges;
		this.minDepth = minDepth;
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
		if( ( minDepth < 1 ) || ( depth < minDepth ) ||
				visitedNodes.contains( opposite ) )
		{
			addedEdges.add( edge );
		}
	}

	public boolean acceptEdge( Node node, Edge edge, Node opposite, int depth )
	{
		// Opposite nodes are marked visited only below the limit, so at the limit markEdge keeps
		// just edges leading back into the visited set.
		if( ( minDepth < 1 ) || ( depth < minDepth ) )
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
