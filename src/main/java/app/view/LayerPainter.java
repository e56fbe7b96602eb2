/*
 * Paints either a node box or an edge box for a given layer index.
 */
package app.view;

import java.awt.Graphics2D;

interface LayerPainter {
    void paint(final Graphics2D graphics, final int layer, final NodeBox box);

    void paint(final Graphics2D graphics, final int layer, final EdgeBox edge);
}
