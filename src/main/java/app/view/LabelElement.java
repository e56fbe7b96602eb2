package app.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

/**
 * A text bar of a printed page: its bounds follow the text, the font and the page of its {@link PrintHost}
 * (see updateLayout).
 */
public abstract class LabelElement
{
	Rectangle2D.Double bounds = new Rectangle2D.Double();
	Color foreground = Color.black;
	TextLayout layout;
	String text;
	Font font = new Font( "Dialog", Font.PLAIN, 12 );
	PrintHost host;

	/** Computes layout and bounds from the text, the font and the host's page. */
	abstract void updateLayout();

	public void setText( String text )
	{
		this.text = text;
	}

	public void setFont( Font font )
	{
		this.font = font;
	}

	public void setForeground( Color color )
	{
		this.foreground = color;
	}

	public Rectangle2D getBounds()
	{
		return bounds;
	}
}
