package app.view;

import app.geom.OrientedBox;
import app.geom.Rect;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

/** A label: a text whose box is placed by its owner, with a label configuration from the ConfigRegistry. */
public abstract class BoundsHolder {
    static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    private static ConfigRegistry registry;

    Configuration configuration;
    private String text = "";
    private Object modelParameter;
    private double width;
    private double height;

    protected BoundsHolder() {
        configuration = defaultConfiguration();
        refresh();
    }

    /** The registry of label configurations that every label draws on. */
    public static synchronized ConfigRegistry getConfigRegistry() {
        if (registry == null) {
            registry = new ConfigRegistry(new HashMap());
        }
        return registry;
    }

    /** The configuration of a label that has no registered one: the registry's defaults alone. */
    public Configuration defaultConfiguration() {
        return new Configuration(null, getConfigRegistry().copyDefaults(), "DEFAULT");
    }

    /** Called when another configuration has been applied. */
    public void configurationChanged() {
    }

    /** Measures the text again. */
    public void refresh() {
        Rectangle2D r = FONT.getStringBounds(text, CONTEXT);
        width = Math.ceil(r.getWidth()) + 4;
        height = Math.ceil(r.getHeight()) + 2;
    }

    /** The placement of the label's box for the given model parameter; the up vector is (0, -1). */
    public abstract OrientedBox getPlacement(Object modelParameter);

    public Object getModelParameter() {
        return modelParameter;
    }

    /** The label's box at its current placement. */
    public Rect getBox() {
        OrientedBox b = getPlacement(modelParameter);
        return new Rect(b.getAnchorX(), b.getAnchorY() - b.getHeight(), b.getWidth(), b.getHeight());
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        refresh();
    }

    double getWidth() {
        return width;
    }

    double getHeight() {
        return height;
    }

    void paint(Graphics2D g) {
        if (!text.isEmpty()) {
            Rect box = getBox();
            g.setFont(FONT);
            g.setColor(Color.BLACK);
            g.drawString(text, (float) box.getX() + 2, (float) (box.maxY - 1 - FONT.getLineMetrics(text, CONTEXT).getDescent()));
        }
    }
}
