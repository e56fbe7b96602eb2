package app.view;

import java.awt.Graphics2D;

class OverlayPainter extends AbstractPainter {
	
	/**
	 * Paints only the overlay, not the shape.
	 */
	void paintContent(Graphics2D g2d){
		paintOverlay(g2d);
	}

}
