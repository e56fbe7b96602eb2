package app.view;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import app.geom.Point;

/** The context of one drag that snaps: where it started. Draws the distance marks of the guides. */
public class SnapContext {

    /** Half the length of the end ticks of a distance mark. */
    static final double TICK = 3;

    private final Point location;

    public SnapContext(Point location) {
        this.location = location;
    }

    public Point getLocation() {
        return location;
    }

    /** A distance mark from (x1, y1) to (x2, y2): the line with a tick across each end. */
    public static void drawSnap(Graphics2D g, double x1, double y1, double x2, double y2) {
        double len = Math.hypot(x2 - x1, y2 - y1);
        g.draw(new Line2D.Double(x1, y1, x2, y2));
        if (len == 0) {
            return;
        }
        double nx = -(y2 - y1) / len * TICK;
        double ny = (x2 - x1) / len * TICK;
        g.draw(new Line2D.Double(x1 - nx, y1 - ny, x1 + nx, y1 + ny));
        g.draw(new Line2D.Double(x2 - nx, y2 - ny, x2 + nx, y2 + ny));
    }
}
