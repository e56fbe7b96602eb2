package app.view;

import java.awt.Graphics2D;

/** A drawable that can also paint its children in a quick, plain form. */
public interface SloppyDrawable extends Drawable {
    void paintChildrenSloppy(Graphics2D g);
}
