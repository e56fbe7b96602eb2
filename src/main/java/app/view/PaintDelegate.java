package app.view;

import java.awt.Graphics2D;

/**
 * Both overloads forward to the renderer with the same layer. Which overload runs depends on the
 * static argument type.
 */
final class PaintDelegate implements LayerPainter {

    private final NodeRenderer graphView;

    private PaintDelegate( final NodeRenderer graphView ) {
        super();
        this.graphView = graphView;
    }

    public void paint( final Graphics2D g, final int layer, final EdgeBox edge ) {
        this.graphView.paint( g, layer, edge );
    }

    public void paint( final Graphics2D g, final int layer, final NodeBox node ) {
        this.graphView.paint( g, layer, node );
    }

}
