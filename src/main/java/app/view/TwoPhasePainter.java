package app.view;

import java.awt.Graphics2D;

/**
 * Implementers of this interface paint a node in two phases, so that
 * background and foreground can be painted separately.
 */
public interface TwoPhasePainter
{
	void paintBackground( NodeBox node, Graphics2D graphics );

	/**
	 * Paints the node's foreground layer, separately from its background.
	 */
	void paintForeground( NodeBox node, Graphics2D graphics );
}
