package app.view;

import app.geom.Size;

/**
 * Lets callers bound a node box's size from below and above.
 */
public interface SizeConstraintProvider{
	
	/**
	 * Returns the minimum size of the given node.
	 */
	Size getMinimumSize(NodeBox node);
	
	/**
	 * Returns the maximum size of the given node.
	 */
	Size getMaximumSize(NodeBox node);
	
}
