package app.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A base class for TextLabel implementations. It provides the functionality
 * for painting a text label with configurable background.
 *
 */
public abstract class AbstractTextLabel extends LabelElement
{
	Color background = Color.lightGray;

	public void paint( Graphics2D paper )
	{
		// Layout and bounds are recomputed on every paint, so they always follow the current text.
		updateLayout();
		// A null background skips the fill; a null foreground or layout skips the text.
		if( background != null)
		{
			paper.setColor( background );
			paper.fill( bounds );
		}
		if( foreground != null && layout != null)
		{
			paper.setColor( foreground );
			Rectangle2D rect = layout.getBounds();
			// Centres the text box in bounds; subtracting rect.getY() offsets the baseline. E.g.
			// bounds width 100, text width 60 gives x = bounds.x + 20.
			layout.draw( paper,
						 ( float ) ( bounds.x + ( bounds.width - rect.getWidth() ) / 2.0 ),
						 ( float ) ( bounds.y - rect.getY() + ( bounds.height - rect.getHeight() ) / 2.0 ) );
			}
	}

	public Color getBackground()
	{
		return this.background;
	}

	public void setBackground( Color color )
	{
		this.background = color;
	}
}
