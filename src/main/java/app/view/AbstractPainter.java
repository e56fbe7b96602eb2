package app.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints a node box in parts: its shape (filled and outlined), an overlay over it, and its decorations (the
 * labels). A subclass picks the parts in paintContent; the background phase paints them, the foreground nothing more.
 */
public abstract class AbstractPainter implements TwoPhasePainter {
    static final Color FILL = new Color(255, 236, 180);
    static final Color LINE = Color.BLACK;
    static final Color OVERLAY = new Color(0, 0, 255, 48);

    private NodeBox node;

    abstract void paintContent(Graphics2D g);

    public void paintBackground(NodeBox node, Graphics2D graphics) {
        this.node = node;
        paintContent(graphics);
    }

    public void paintForeground(NodeBox node, Graphics2D graphics) {
    }

    void paintShape(Graphics2D g) {
        Rectangle2D r = bounds();
        g.setColor(FILL);
        g.fill(r);
        g.setColor(LINE);
        g.setStroke(LineStyle.DEFAULT_STROKE);
        g.draw(r);
    }

    void paintOverlay(Graphics2D g) {
        g.setColor(OVERLAY);
        g.fill(bounds());
    }

    void paintDecorations(Graphics2D g) {
        for (int i = 0; i < node.labelCount(); i++) {
            node.getLabel(i).paint(g);
        }
    }

    private Rectangle2D bounds() {
        return new Rectangle2D.Double(node.getX(), node.getY(), node.getWidth(), node.getHeight());
    }
}
