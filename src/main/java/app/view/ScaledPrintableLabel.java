/*
 * Computes print bounds as a band across the imageable area, as in the unscaled label. It then
 * shifts them by the host's alignment factors and widens them by the host's scale.
 */
package app.view;

import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * A printable text label whose bounds are shifted by the alignment and
 * scaled by the scale factor of its host.
 * @see PrintableLabel
 */
public class ScaledPrintableLabel extends AbstractTextLabel
{
	/**
	 * Gives the label its size relative to the printing area
	 */
	void updateLayout()
	{
		// Null or empty text leaves zero-size bounds and also skips the alignment and scaling.
		bounds.setFrame( 0, 0, 0, 0 );
		if( text != null && !"".equals( text ) )
		{
			layout = new TextLayout( text, font,
			                         host.graphics.getFontRenderContext() );
			double height = layout.getBounds().getHeight() + 20;

			Paper paper = host.pageFormat.getPaper();
			// The labeled block lets an orientation case jump to the alignment step instead of
			// returning when NodeBox.ENABLED is false.
			orientation:
			{
				if( host.pageFormat.getOrientation() == PageFormat.PORTRAIT )
				{
					bounds = new Rectangle2D.Double( paper.getImageableX(),
					                                 paper.getImageableY(),
					                                 paper.getImageableWidth(),
					                                 height );
					if( !NodeBox.ENABLED )
					{
						break orientation;
					}
				}

				if( host.pageFormat.getOrientation() == PageFormat.LANDSCAPE )
				{
					double x = paper.getHeight() - paper.getImageableY() -
					           paper.getImageableHeight();
					double y = paper.getImageableX();
					bounds = new Rectangle2D.Double( x, y,
					                                 paper.getImageableHeight(), height );
					if( !NodeBox.ENABLED )
					{
						break orientation;
					}
				}

				if( host.pageFormat.getOrientation() == PageFormat.REVERSE_LANDSCAPE )
				{
					double x = paper.getImageableY();
					double y = paper.getWidth() - paper.getImageableX() -
					           paper.getImageableWidth();
					bounds = new Rectangle2D.Double( x, y,
					                                 paper.getImageableHeight(), height );
				}
			}

			// Alignment shifts by fractions of the size: alignX 0.5 on a width of 540 moves x left
			// by 270, and alignY 0.5 with an imageable height of 720 moves y up by 360.
			bounds.x -= host.alignX * bounds.width;
			bounds.y -= host.alignY * paper.getImageableHeight();
			// Only the width is scaled, and only after the shift, so alignX uses the unscaled
			// width; the height stays at the text height plus 20.
			bounds.width *= host.scale;
		}
	}
}
