package app.view;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

/**
 * One printed page: its text bars (title and footer labels) on top of the view graph, the graph scaled by
 * {@link #scale} into the imageable area between the bars. The labels read the page and the graphics from here.
 */
public class PrintHost implements Printable
{
	Graphics2D graphics;
	PageFormat pageFormat;
	double alignX;
	double alignY;
	double scale = 1;

	private final DiagramView view;
	private final List<AbstractTextLabel> labels = new ArrayList<>();

	/** view may be null: then only the labels are printed. */
	public PrintHost( DiagramView view )
	{
		this.view = view;
	}

	public void addLabel( AbstractTextLabel label )
	{
		label.host = this;
		labels.add( label );
	}

	public void setScale( double scale )
	{
		this.scale = scale;
	}

	public void setAlignment( double alignX, double alignY )
	{
		this.alignX = alignX;
		this.alignY = alignY;
	}

	public int print( Graphics g, PageFormat pf, int pageIndex )
	{
		if( pageIndex > 0 )
		{
			return NO_SUCH_PAGE;
		}
		graphics = ( Graphics2D ) g;
		pageFormat = pf;
		// Labels in the upper half of the imageable area push the graph's top down, the others its bottom up.
		double top = pf.getImageableY();
		double bottom = pf.getImageableY() + pf.getImageableHeight();
		double middle = pf.getImageableY() + pf.getImageableHeight() / 2;
		for( AbstractTextLabel label : labels )
		{
			label.paint( graphics );
			if( label.bounds.getCenterY() < middle )
			{
				top = Math.max( top, label.bounds.getMaxY() );
			}
			else
			{
				bottom = Math.min( bottom, label.bounds.getMinY() );
			}
		}
		if( view != null )
		{
			// The graph's bounding box is drawn at the scale asked, from the upper left of the area below the labels.
			Rectangle2D box = view.getContentBounds();
			AffineTransform saved = graphics.getTransform();
			java.awt.Shape savedClip = graphics.getClip();
			graphics.clip( new Rectangle2D.Double( pf.getImageableX(), top, pf.getImageableWidth(), bottom - top ) );
			graphics.translate( pf.getImageableX(), top );
			graphics.scale( scale, scale );
			graphics.translate( -box.getX(), -box.getY() );
			view.getRenderer().paint( graphics, view.getViewGraph() );
			graphics.setTransform( saved );
			graphics.setClip( savedClip );
		}
		return PAGE_EXISTS;
	}
}
