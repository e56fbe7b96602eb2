package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Something that paints itself within its bounds. */
public interface Drawable {
    Rectangle getBounds();

    void paint(Graphics2D g);
}
