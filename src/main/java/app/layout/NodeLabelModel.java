/*
 * Same scheme for node labels: a point becomes an opaque state, a state and label size give a
 * point back, candidates come as an ObjectList.
 */
package app.layout;

import app.geom.OrientedPoint;
import app.geom.Size;
import app.graph.ObjectList;

/** Places node labels. */
public interface NodeLabelModel {

    Object createNodeState(OrientedPoint p, NodeLayout node);

    OrientedPoint getNodeLabelPlacement(Size size, NodeLayout node, Object state);

    ObjectList getNodeLabelCandidates(NodeLabelLayout label, NodeLayout node);
}
