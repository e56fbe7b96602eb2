/*
 * Declares how an edge label's placement, given the edge and both end-node layouts, becomes an
 * opaque state object and is turned back into an oriented point, plus listing candidate
 * placements.
 */
package app.layout;

import app.geom.OrientedPoint;
import app.geom.Size;
import app.graph.ObjectList;

/** Places edge labels. */
public interface EdgeLabelModel {

    Object createState(OrientedPoint p, EdgeLayout edge, NodeLayout source, NodeLayout target);

    Object createInitialState();

    OrientedPoint getLabelPlacement(Size size, EdgeLayout edge, NodeLayout source, NodeLayout target, Object state);

    ObjectList getLabelCandidates(EdgeLabelLayout label, EdgeLayout edge, NodeLayout source, NodeLayout target);
}
