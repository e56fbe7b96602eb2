package app.view;

import java.awt.BasicStroke;
import java.awt.Stroke;

/** Line strokes of the view. */
public final class LineStyle {
    public static final Stroke DEFAULT_STROKE = new BasicStroke(1f);

    private LineStyle() { }
}
