package app.view;

/** The end of an edge at a node: an offset from the node box's centre. */
public class EdgePort {
    private final double offsetX;
    private final double offsetY;

    public EdgePort(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public double getX(NodeBox node) {
        return node.getX() + node.getWidth() / 2 + offsetX;
    }

    public double getY(NodeBox node) {
        return node.getY() + node.getHeight() / 2 + offsetY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }
}
