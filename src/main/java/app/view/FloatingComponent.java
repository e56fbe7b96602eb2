package app.view;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A component floating over a canvas: at maps its coordinates to world coordinates. It stores itself under the
 * client property "FloatingJComponent.Instance" of the component.
 */
class FloatingComponent {

    private final JComponent component;
    private final AffineTransform at;

    FloatingComponent(JComponent component, AffineTransform at) {
        this.component = component;
        this.at = at;
        component.putClientProperty("FloatingJComponent.Instance", this);
    }

    /** The deepest component at the world point, or null when the point is outside. */
    JComponent componentAt(double worldX, double worldY) {
        Point2D p = toComponent(worldX, worldY);
        if (p == null || !component.contains((int) Math.floor(p.getX()), (int) Math.floor(p.getY()))) {
            return null;
        }
        return FloatingMouseHandler.findComponentAt(component, (int) Math.floor(p.getX()), (int) Math.floor(p.getY()));
    }

    /** The world point in the coordinates of c, the floating component or one of its children. */
    Point toLocal(double worldX, double worldY, JComponent c) {
        Point2D p = toComponent(worldX, worldY);
        Point local = new Point((int) Math.floor(p.getX()), (int) Math.floor(p.getY()));
        return c == component ? local : SwingUtilities.convertPoint(component, local, c);
    }

    private Point2D toComponent(double worldX, double worldY) {
        try {
            return at.inverseTransform(new Point2D.Double(worldX, worldY), null);
        }
        catch (NoninvertibleTransformException e) {
            return null;
        }
    }
}
