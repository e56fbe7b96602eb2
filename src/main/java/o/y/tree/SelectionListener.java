/*
 * Receives selection changes for an edge, with the new and previous lead nodes.
 */
package o.y.tree;

import app.graph.Edge;
import app.graph.Node;

public interface SelectionListener {

	void onSelectionChanged( Edge edge, boolean pathsAdded, Node newLead, Node oldLead );
}
