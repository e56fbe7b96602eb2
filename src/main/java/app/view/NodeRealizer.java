package app.view;

import app.geom.Size;
import o.y.tree.StyleKey;

import java.awt.Graphics2D;

/**
 * A node realizer configured by a RealizerConfig of the RealizerConfigRegistry: its painter paints it, its size provider
 * bounds its size, its style owner configures it when the configuration is applied.
 */
public abstract class NodeRealizer extends NodeBox {
    static Class painterClass = TwoPhasePainter.class;
    static Class edgeStyleClass = EdgeStyle.class;
    static Class labelStyleClass = LabelStyle.class;
    static Class portStyleClass = PortStyle.class;
    static Class arrowStyleClass = ArrowStyle.class;
    static Class sectionStyleClass = SectionStyle.class;
    static Class shapeStyleClass = ShapeStyle.class;
    static Class nodeRealizerStyleClass = NodeRealizerStyle.class;
    static Class styleMappingClass = StyleMapping.class;
    static Class containerStyleClass = ContainerStyle.class;
    static Class groupStyleClass = GroupStyle.class;
    static Class styleKeyClass = StyleKey.class;
    static Class sizeProviderClass = SizeConstraintProvider.class;
    static Class styleOwnerClass = StyleOwner.class;
    static Class viewStyleClass = ViewStyle.class;
    static Class overlayStyleClass = OverlayStyle.class;
    static Class shapeFactoryClass = ShapeFactory.class;
    private static RealizerConfigRegistry registry;

    RealizerConfig config = getConfigRegistry().getDefaultConfiguration();

    /** The registry of realizer configurations that every NodeRealizer draws on. */
    public static synchronized RealizerConfigRegistry getConfigRegistry() {
        if (registry == null) {
            registry = new RealizerConfigRegistry(null);
        }
        return registry;
    }

    /** Keeps the size within the bounds of the configuration's size provider. */
    public void refreshShape() {
        SizeConstraintProvider sizes = config.sizeProvider;
        if (sizes != null) {
            Size min = sizes.getMinimumSize(this);
            Size max = sizes.getMaximumSize(this);
            double w = getWidth();
            double h = getHeight();
            if (max != null) {
                w = Math.min(w, max.getWidth());
                h = Math.min(h, max.getHeight());
            }
            if (min != null) {
                w = Math.max(w, min.getWidth());
                h = Math.max(h, min.getHeight());
            }
            setSize(w, h);
        }
    }

    /** Measures the labels again. */
    public void refreshLabels() {
        for (int i = 0; i < labelCount(); i++) {
            getLabel(i).refresh();
        }
    }

    public void paint(Graphics2D g) {
        TwoPhasePainter painter = config.painter;
        if (painter == null) {
            super.paint(g);
        } else {
            painter.paintBackground(this, g);
            painter.paintForeground(this, g);
        }
    }

    /** A realizer with the same configuration, without geometry and labels. */
    NodeRealizer copy() {
        NodeRealizer copy = new NodeRealizer() { };
        copy.config = config;
        return copy;
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
