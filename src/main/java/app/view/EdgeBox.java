package app.view;

import app.graph.Edge;
import app.graph.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Edge realizer: the route of one edge of a ViewGraph from its source port through its bends to its target port,
 * computed by its RouteCalculator and clipped at the node boxes, with an arrow at the target and its labels.
 */
public abstract class EdgeBox {
    private static final Drawable ARROW = new ArrowGlyph();

    Edge edge;
    private EdgePort sourcePort = new EdgePort(0, 0);
    private EdgePort targetPort = new EdgePort(0, 0);
    private final BendList bends = new BendList();
    private final List<EdgeLabel> labels = new ArrayList<>();
    private boolean active = true;
    RouteCalculator router = new AutoRouter();

    /** The edge this realizer stands for, null until a ViewGraph binds it. */
    public Edge getEdge() {
        return edge;
    }

    public NodeBox getSourceBox() {
        return boxOf(edge.source());
    }

    public NodeBox getTargetBox() {
        return boxOf(edge.target());
    }

    public EdgePort getSourcePort() {
        return sourcePort;
    }

    public EdgePort getTargetPort() {
        return targetPort;
    }

    public void setSourcePort(EdgePort port) {
        sourcePort = port;
    }

    public void setTargetPort(EdgePort port) {
        targetPort = port;
    }

    /** Adds a bend at (x, y) after the last one. */
    public Bend appendBend(double x, double y) {
        Bend b = new Bend(this, x, y);
        bends.add(b);
        return b;
    }

    public int bendCount() {
        return bends.size();
    }

    public BendCursor bends() {
        return bends.cursor();
    }

    public BendList getBendList() {
        return bends;
    }

    /** An inactive realizer is not painted. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public int labelCount() {
        return labels.size();
    }

    /** The first label; null when there is none. */
    public EdgeLabel getLabel() {
        return labels.isEmpty() ? null : labels.get(0);
    }

    public EdgeLabel getLabel(int i) {
        return labels.get(i);
    }

    /** Adds a new label with the given text. */
    public EdgeLabel addLabel(String text) {
        EdgeLabel label = new EdgeLabel(this) { };
        label.setText(text);
        labels.add(label);
        return label;
    }

    /** The route, computed anew from the current ports, bends and node boxes. */
    public GeneralPath getPath() {
        GeneralPath path = new GeneralPath();
        NodeBox s = getSourceBox();
        NodeBox t = getTargetBox();
        router.computeRoute(this, bends, path,
            new Point2D.Double(sourcePort.getX(s), sourcePort.getY(s)), new Point2D.Double(targetPort.getX(t), targetPort.getY(t)));
        return path;
    }

    public void paint(Graphics2D g) {
        if (!active) {
            return;
        }
        GeneralPath path = getPath();
        g.setColor(Color.BLACK);
        g.setStroke(LineStyle.DEFAULT_STROKE);
        g.draw(path);
        double[] last = new double[4];
        double[] c = new double[6];
        for (PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
            it.currentSegment(c);
            last[0] = last[2];
            last[1] = last[3];
            last[2] = c[0];
            last[3] = c[1];
        }
        AffineTransform saved = g.getTransform();
        g.translate(last[2], last[3]);
        g.rotate(Math.atan2(last[3] - last[1], last[2] - last[0]));
        ARROW.paint(g);
        g.setTransform(saved);
        for (EdgeLabel label : labels) {
            label.paint(g);
        }
    }

    /** Paints the route alone, as a plain line. */
    public void paintSloppy(Graphics2D g) {
        if (active) {
            g.setColor(Color.BLACK);
            g.draw(getPath());
        }
    }

    private NodeBox boxOf(Node n) {
        return ((ViewGraph) n.getGraph()).getNodeBox(n);
    }
}
