package app.view;

import app.geom.Point;
import app.graph.Node;
import app.layout.NodeLayout;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/** Node realizer: the bounds of one node of a ViewGraph, (x, y) being the upper left corner, and its labels. */
public abstract class NodeBox implements NodeLayout {

    public static final boolean DEBUG_FLAG = false;
    public static final boolean ENABLED = false;
    public static final boolean CHECKS_ENABLED = false;
    public static final boolean altFlow = false;
    public static final boolean altMode = false;

    /** Paints every box: its shape, then its labels. */
    private static final AbstractPainter PAINTER = new ShapePainter();

    Node node;
    private double x, y, width, height;
    private final List<ShapeResult> labels = new ArrayList<>();

    /** The node this box realizes, null until a ViewGraph binds it. */
    public Node getNode() {
        return node;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** The box's location: its upper left corner. */
    public LocationInfo getLocationInfo() {
        return () -> new Point(x, y);
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public int labelCount() {
        return labels.size();
    }

    /** The first label; null when there is none. */
    public ShapeResult getLabel() {
        return labels.isEmpty() ? null : labels.get(0);
    }

    public ShapeResult getLabel(int i) {
        return labels.get(i);
    }

    /** A new label of this box, not yet added. */
    public ShapeResult createLabel() {
        return new ShapeResult(this) { };
    }

    public void addLabel(ShapeResult label) {
        labels.add(label);
    }

    public void paint(Graphics2D g) {
        PAINTER.paintBackground(this, g);
        PAINTER.paintForeground(this, g);
    }
}
