package app.view;

import app.geom.Point;
import app.graph.Node;
import app.layout.NodeLayout;

/** Node realizer: the bounds of one node of a ViewGraph, (x, y) being the upper left corner. */
public abstract class NodeBox implements NodeLayout {

    public static final boolean DEBUG_FLAG = false;
    public static final boolean ENABLED = false;
    public static final boolean CHECKS_ENABLED = false;
    public static final boolean altFlow = false;
    public static final boolean altMode = false;

    Node node;
    private double x, y, width, height;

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
}
