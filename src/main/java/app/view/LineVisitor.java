package app.view;

import java.awt.geom.Line2D;

/** Visits lines one by one. */
public interface LineVisitor {
    void extend(Line2D line);
}
