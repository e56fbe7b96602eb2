package app.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * A mode of a {@link DiagramView}: the view hands it the mouse events of its canvas while it is added. Presses and
 * releases of the left button also arrive in world coordinates (mousePressedLeft, mouseReleasedLeft).
 */
public abstract class EditMode implements MouseListener, MouseMotionListener {

    protected DiagramView view;
    protected final MouseContext context;
    private boolean childMode;
    private boolean exclusive = true;
    private boolean active;

    public EditMode() {
        this(null);
    }

    public EditMode(MouseContext context) {
        this.context = context;
    }

    public void setActiveView(DiagramView view) {
        this.view = view;
    }

    /** A child mode was pushed over another one and goes back to it when done. */
    public void setChildMode(boolean child) {
        this.childMode = child;
    }

    public boolean isChildMode() {
        return childMode;
    }

    /** An exclusive mode, once added to a view, removes the view's other exclusive modes. */
    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void activate(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public double toWorldX(int x) {
        return view.toWorldX(x);
    }

    public double toWorldY(int y) {
        return view.toWorldY(y);
    }

    public void mousePressedLeft(double x, double y) {
    }

    public void mouseReleasedLeft(double x, double y) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            mousePressedLeft(toWorldX(e.getX()), toWorldY(e.getY()));
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            mouseReleasedLeft(toWorldX(e.getX()), toWorldY(e.getY()));
        }
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
