/*
 * Label model for both edge and node labels that keeps labels at a fixed position. Each created
 * state is a LabelState built from the given point twice. Placement returns a new OrientedPoint
 * built from the state's position, and candidate lists are always empty.
 */
package app.view;

import app.geom.OrientedPoint;
import app.geom.Size;
import app.graph.ObjectList;
import app.layout.EdgeLabelLayout;
import app.layout.EdgeLabelModel;
import app.layout.EdgeLayout;
import app.layout.NodeLabelLayout;
import app.layout.NodeLabelModel;
import app.layout.NodeLayout;

final class PointStateFactory implements EdgeLabelModel, NodeLabelModel {
	
	public Object createState(OrientedPoint internalPoint, EdgeLayout edge, NodeLayout source, NodeLayout target) {
		// The edge and both end layouts are ignored; only the point goes into the state.
		return new LabelState(internalPoint, internalPoint);
	}
	public Object createInitialState() {
		// The initial state sits at the origin, with the same point object in both LabelState
		// slots.
		OrientedPoint point = new OrientedPoint(0d, 0d, 0d, 0d);
		return new LabelState(point, point);
	}
	public OrientedPoint getLabelPlacement(Size containerSize, EdgeLayout edge, NodeLayout source, NodeLayout target, Object state) {
		// Size and layouts are ignored, so placement depends only on the stored state and does not
		// follow edge or node changes.
		return new OrientedPoint(((LabelState) state).position);
	}
	public ObjectList getLabelCandidates(EdgeLabelLayout label, EdgeLayout edge, NodeLayout source, NodeLayout target) {
		// Empty, so this model offers no alternative label positions.
		return new ObjectList();
	}
	public Object createNodeState(OrientedPoint location, NodeLayout layout) {
		return new LabelState(location, location);
	}
	public OrientedPoint getNodeLabelPlacement(Size labelSize, NodeLayout layout, Object state) {
		return new OrientedPoint(((LabelState) state).position);
	}
	public ObjectList getNodeLabelCandidates(NodeLabelLayout label, NodeLayout layout) {
		return new ObjectList();
	}
	
}
