package graph.layering.order;

import graphlib.layout.PortConstraint;

/**
 * The layering data of one edge: the port constraints at its ends, null where there is none.
 */
public interface EdgeData {

	PortConstraint getSourcePortConstraint();

	PortConstraint getTargetPortConstraint();
}
