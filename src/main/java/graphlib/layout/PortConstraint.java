package graphlib.layout;

/** The side of a node where an edge end must attach: 0 any side, 1 north, 2 south, 4 east, 8 west. */
public class PortConstraint {

    private final byte side;

    public PortConstraint(byte side) {
        this.side = side;
    }

    public byte getSide() {
        return side;
    }

    public boolean isAtAnySide() {
        return side == 0;
    }
}
