package app.view;

import java.awt.Graphics2D;

/**
 * Both overloads forward to GraphView with the same weight. Which overload runs depends on the
 * static argument type.
 */
final class PaintDelegate implements NodePainter2 {

    private final NodeRenderer graphView;

    private PaintDelegate( final NodeRenderer graphViewParam ) {
        super();
        this.graphView = graphViewParam;
    }

    public void paint( final Graphics2D gi, final int weight, final EdgeBox con ) {
        this.graphView.paint( gi, weight, con );
    }

    public void paint( final Graphics2D g, final int weight, final NodeBox node ) {
        this.graphView.paint( g, weight, node );
    }

}
