/*
 * View graph with new default node and edge styles. It paints only its edges, in full or in sloppy
 * mode, by walking an edge cursor. It reports its bounding box as its bounds and finds the node
 * under a point.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import app.graph.EdgeCursor;
import app.graph.Node;

final class NodeGroupView extends ViewGraph implements SloppyDrawable{
	
	NodeGroupView(){
		setDefaultNodeStyle(new NodeStyle());
		setDefaultEdgeStyle(new EdgeStyle());
	}

	public void paint(Graphics2D g) {
		EdgeCursor i = edges();
		// i.next() must follow each paint call; without it the cursor stays on one edge and the
		// loop never ends.
		while(i.ok()){
			getRealizer(i.edge()).paint(g);
			i.next();
			if(NodeBox.altFlow){
				break;
			}
		}
	}

	public void paintChildrenSloppy(Graphics2D g) {
		EdgeCursor i = edges();
		while(i.ok()){
			getRealizer(i.edge()).paintSloppy(g);
			i.next();
			if(NodeBox.altFlow){
				break;
			}
		}
	}

	public Rectangle getBounds() {
		return getBoundingBox();
	}

	/**
	 * Passes the point's coordinates to findNodeAt and returns its result unchanged.
	 */
	Node getNodeAt(Point2D point) {
		return findNodeAt(point.getX(), point.getY());
	}
	
}
