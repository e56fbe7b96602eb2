/*
 * Painter whose content step draws the shape and then its decorations, so the decorations land
 * over the shape.
 */
package app.view;

import java.awt.Graphics2D;

class ShapePainter extends AbstractPainter {
	
	void paintContent(Graphics2D g2d){
		paintShape(g2d);
		paintDecorations(g2d);
	}

}
