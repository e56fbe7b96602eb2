/*
 * Callback that paints one NodeBox onto the given Graphics2D.
 */
package app.view;

import java.awt.Graphics2D;

public interface NodePainter
{
	void paintNode( NodeBox node, Graphics2D graphics );
}
