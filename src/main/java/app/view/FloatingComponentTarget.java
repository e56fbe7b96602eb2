package app.view;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/** The floating target of one component of a {@link FloatingComponent}: events go to it in its own coordinates. */
class FloatingComponentTarget extends FloatingTarget {

    private final FloatingMouseHandler handler;
    private final FloatingComponent floating;

    FloatingComponentTarget(FloatingMouseHandler handler, FloatingComponent fc, JComponent c) {
        super(handler, c);
        this.handler = handler;
        this.floating = fc;
    }

    public Cursor getCursor() {
        return getComponent().getCursor();
    }

    public void handleMouseEvent(MouseEvent e, int id) {
        Point p = floating.toLocal(handler.toWorldX(e.getX()), handler.toWorldY(e.getY()), getComponent());
        dispatch(getComponent(), e, p.x, p.y, id);
    }
}
