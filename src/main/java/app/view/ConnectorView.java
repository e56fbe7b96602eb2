/*
 * View graph shown while an edge is being created. It paints its first edge, and while the owning
 * mode draws toward a target it also paints either the target candidate or a highlight on the
 * target node. getBounds grows the bounding box by those extras so that repaints cover them.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.geom.Rect;

class ConnectorView extends ViewGraph implements Drawable {
	
	private final EdgeCreationMode owner;

	ConnectorView(EdgeCreationMode mode) {
		owner = mode;
	}

	public void paint(Graphics2D g) {
		getRealizer(firstEdge()).paint(g);
		
		// A visible candidate wins: once it is painted the method returns, and the target-node
		// highlight is skipped.
		if(EdgeCreationMode.isDrawingTarget(owner)){
			if(owner.isCandidateVisible()){
				if(EdgeCreationMode.getTargetCandidate(owner) != null){
					owner.paintCandidate(g, EdgeCreationMode.getTargetCandidate(owner));
					if(!NodeBox.altFlow){
						return;
					}
				}
			}
			if(EdgeCreationMode.getTargetNode(owner) != null){
				NodeBox targetBox = owner.getGraph().getNodeBox(EdgeCreationMode.getTargetNode(owner));
				owner.paintTargetHighlight(g, targetBox);
			}
		}
	}

	public Rectangle getBounds() {
		Rectangle r = getBoundingBox();
		// Unlike paint, this adds both the highlight and the candidate frame when both exist, so
		// the box covers whichever is drawn.
		if(EdgeCreationMode.isDrawingTarget(owner)){
			if(EdgeCreationMode.getTargetNode(owner) != null){
				NodeBox targetBox = owner.getGraph().getNodeBox(EdgeCreationMode.getTargetNode(owner));
				r = r.union(owner.getHighlightShape(targetBox).getBounds()).getBounds();
			}
			if(owner.isCandidateVisible()){
				if(EdgeCreationMode.getTargetCandidate(owner) != null){
					Rect size = EdgeCreationMode.getTargetCandidate(owner).getFrame();
					// Adding the frame's top-left and bottom-right corners stretches r over the
					// whole frame.
					r.add(size.getX(), size.getY());
					r.add(size.getX() + size.getWidth(), size.getY() + size.getHeight());
				}
			}
		}
		return r;
	}
	
}
