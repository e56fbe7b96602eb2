package app.view;

import java.awt.datatransfer.DataFlavor;

/** The clipboard flavor of copied graph parts (NodeData). */
public final class NodeFlavors {
    private static final DataFlavor FLAVOR = new DataFlavor(NodeData.class, "graph nodes");

    private NodeFlavors() { }

    public static DataFlavor getFlavor() {
        return FLAVOR;
    }
}
