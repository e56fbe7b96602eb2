/*
 * Passes both edge and node paint calls unchanged to the NodeRenderer it wraps; instances come
 * from the constructor taking an AccessMarker, whose marker argument is not used.
 */
package app.view;

import java.awt.Graphics2D;

/**
 * Forwards node painting to the owning renderer.
 */
final class PainterAdapter implements LayerPainter {

    private final NodeRenderer owner;

    private PainterAdapter(NodeRenderer renderer) { owner = renderer; }

    @Override
    public void paint(Graphics2D g, int layer, EdgeBox edge) {
        owner.paint(g, layer, edge);
    }

    @Override
    public void paint(Graphics2D g, int layer, NodeBox nodeBox) {
        owner.paint(g, layer, nodeBox);
    }

    PainterAdapter(NodeRenderer renderer, AccessMarker access) { this(renderer); }

}
