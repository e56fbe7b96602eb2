/*
 * Painter whose content step draws only the shape, through AbstractPainter's paintShape.
 */
package app.view;

import java.awt.Graphics2D;

class BasePainter extends AbstractPainter {
	
	void paintContent(Graphics2D g2d){
		paintShape(g2d);
	}

}
