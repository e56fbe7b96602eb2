package app.view;

import app.graph.EdgeList;
import app.graph.NodeList;

/**
 * Implementers of this interface define methods for creating backup
 * copies of realizers.
 *
 */
public interface RealizerBackup
{
	/**
	 * Copies the realizers of the specified nodes to backup storage.
	 * @param view the view which hosts the realizers
	 * @param nodes the nodes whose realizers are to be backed up
	 */
	void backupRealizers( ViewGraph view, NodeList nodes );

	/**
	 * Copies the realizers of the specified edges to backup storage; edge counterpart of the node
	 * overload.
	 */
	void backupRealizers( ViewGraph view, EdgeList edges );

}
