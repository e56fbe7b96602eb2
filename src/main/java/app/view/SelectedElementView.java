/*
 * View graph that paints only its first edge, if it has one, and reports its bounding box as its
 * bounds.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.graph.Edge;

final class SelectedElementView extends ViewGraph implements Drawable{
	
	public void paint(Graphics2D g){
		Edge item = firstEdge();
		if(item != null){
			getRealizer(item).paint(g);
		}
	}

	public Rectangle getBounds() {
		return getBoundingBox();
	}
	
}
