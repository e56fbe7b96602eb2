/*
 * Listener called with the node concerned when a node is added and when one is removed.
 */
package app.view;

import app.graph.Node;

public interface SegmentListener
{
  void onAdded(final Node node);
  
  void onRemoved(final Node node);
}
