package app.view;

/** A port of a node realizer, configured by a PortConfig of the NodePortRegistry. */
public class PortBox {
    static Class goClass = GO.class;
    static Class y7Class = y7.class;
    static Class a6Class = PortHitTester.class;
    static Class aeClass = ae.class;
    static Class ozClass = Oz.class;
    static Class arClass = aR.class;
    static Class asClass = aS.class;
    private static NodePortRegistry registry;

    private final NodeBox node;
    PortConfig portConfig = getRegistry().getDefault();

    public PortBox(NodeBox node) {
        this.node = node;
    }

    /** The registry of port configurations that every PortBox draws on. */
    public static synchronized NodePortRegistry getRegistry() {
        if (registry == null) {
            registry = new NodePortRegistry(null);
        }
        return registry;
    }

    public NodeBox getNodeBox() {
        return node;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
