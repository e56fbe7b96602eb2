package app.view;

import java.awt.Graphics2D;

/**
 * Both overloads forward to the renderer with the same layer. Which overload runs depends on the
 * static argument type.
 */
final class PaintDelegate implements LayerPainter {

    private final NodeRenderer renderer;

    private PaintDelegate( final NodeRenderer renderer ) {
        super();
        this.renderer = renderer;
    }

    public void paint( final Graphics2D g, final int layer, final EdgeBox edge ) {
        this.renderer.paint( g, layer, edge );
    }

    public void paint( final Graphics2D g, final int layer, final NodeBox node ) {
        this.renderer.paint( g, layer, node );
    }

}
