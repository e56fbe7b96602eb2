/*
 * Sizes a print label as a band across the page's imageable area, 20 units taller than its text,
 * and places it according to the page orientation.
 */
package app.view;

import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * A printable text label that spans the imageable width of the
 * printing page.
 * @see ScaledPrintableLabel
 */
public class PrintableLabel extends AbstractTextLabel
{
	 /**
	 * Gives the label its size relative to the printing area
	 */
	
	void updateLayout()
	{
		
		// Bounds are reset first, so null or empty text leaves a zero-size label.
		bounds.setFrame( 0, 0, 0, 0 );
		if( text != null && !"".equals( text ) )
		{
			layout = new TextLayout( text, font,
			                         host.graphics.getFontRenderContext() );
			// The height is the text bounds plus 20; for example, a text height of 9 gives 29.
			double height = layout.getBounds().getHeight() + 20;

			Paper paper = host.pageFormat.getPaper();
			if( host.pageFormat.getOrientation() == PageFormat.PORTRAIT )
			{
				bounds = new Rectangle2D.Double( paper.getImageableX(),
				                                 paper.getImageableY(),
				                                 paper.getImageableWidth(),
				                                 height );
				// When NodeBox.ENABLED is false, the first matching orientation returns here.
				if( !NodeBox.ENABLED )
				{
					return;
				}
			}

			if( host.pageFormat.getOrientation() == PageFormat.LANDSCAPE )
			{
				// In landscape the band spans the imageable height, and x is measured from the far
				// edge: paper height 792, imageable y 36 and imageable height 720 give x = 36.
				double x = paper.getHeight() - paper.getImageableY() -
				           paper.getImageableHeight();
				double y = paper.getImageableX();
				bounds = new Rectangle2D.Double( x, y,
				                                 paper.getImageableHeight(), height );
				if( !NodeBox.ENABLED )
				{
					return;
				}
			}

			if( host.pageFormat.getOrientation() == PageFormat.REVERSE_LANDSCAPE )
			{
				double x = paper.getImageableY();
				// Reverse landscape mirrors this along the width: paper width 612, imageable x 36
				// and imageable width 540 give y = 36.
				double y = paper.getWidth() - paper.getImageableX() -
				           paper.getImageableWidth();
				bounds = new Rectangle2D.Double( x, y,
				                                 paper.getImageableHeight(), height );
			}

		}
	}
}
