package app.view;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.geom.Point;
import app.graph.Node;
import app.util.Tuples;

/**
 * Snapping of moved nodes: the lines through the sides and centres of the nodes that stay, and the distance and
 * centre guides that the sweep finds between them (SnapGuideBuilder). snap() puts a moved box on the nearest
 * horizontal and the nearest vertical line within the tolerance; guides() draws the lines snapped to.
 */
public class SnapController {

    static final java.awt.Color GUIDE = new java.awt.Color(230, 60, 60);
    /** Reach of the side and centre lines of a node, either way. */
    static final double REACH = 1e7;

    private double snapLineExtension = 40;
    private final boolean centerSnapping = true;
    private final boolean distanceSnapping = true;
    private final List<SnapLine> nodeLines = new ArrayList<>();
    private final List<SnapLine> segmentLines = new ArrayList<>();
    private final List<SnapLine> snapped = new ArrayList<>();
    private Rectangle2D snappedRect;

    static double getSnapLineExtension(SnapController c) {
        return c.snapLineExtension;
    }

    static boolean isCenterSnappingEnabled(SnapController c) {
        return c.centerSnapping;
    }

    static boolean isDistanceSnappingEnabled(SnapController c) {
        return c.distanceSnapping;
    }

    /** Collects the lines of the nodes of graph that do not move. */
    public void initialize(ViewGraph graph, Collection moving) {
        nodeLines.clear();
        segmentLines.clear();
        snapped.clear();
        List<Node> fixed = new ArrayList<>();
        for (Node n : graph.nodes()) {
            if (!moving.contains(n)) {
                fixed.add(n);
                addSideLines(n, graph.getNodeBox(n));
            }
        }
        new SnapGuideBuilder(this, graph, nodeLines, segmentLines).computeSnapLines(graph, fixed, null, false);
    }

    /** Top, bottom and middle of the box for either side of a moved box, and likewise left, right and centre. */
    private void addSideLines(Node n, NodeBox b) {
        double cx = b.getX() + b.getWidth() / 2;
        double cy = b.getY() + b.getHeight() / 2;
        for (double y : new double[]{b.getY(), b.getY() + b.getHeight()}) {
            for (byte side : new byte[]{1, 2}) {
                nodeLines.add(new SnapLine((byte) 0, side, new Point(cx, y), -REACH, REACH, Tuples.pair(n, y), 1));
            }
        }
        for (double x : new double[]{b.getX(), b.getX() + b.getWidth()}) {
            for (byte side : new byte[]{4, 8}) {
                nodeLines.add(new SnapLine((byte) 1, side, new Point(x, cy), -REACH, REACH, Tuples.pair(n, x), 1));
            }
        }
        if (centerSnapping) {
            nodeLines.add(new SnapLine((byte) 0, (byte) 16, new Point(cx, cy), -REACH, REACH, Tuples.pair(n, "cy"), 0.5));
            nodeLines.add(new SnapLine((byte) 1, (byte) 16, new Point(cx, cy), -REACH, REACH, Tuples.pair(n, "cx"), 0.5));
        }
    }

    /**
     * The location that puts r on the nearest horizontal line and the nearest vertical line no farther than
     * tolerance (of two equally near, the heavier); r's own location along an axis without such a line.
     */
    public Point2D snap(Rectangle2D r, double tolerance) {
        snapped.clear();
        SnapLine[] best = new SnapLine[2];
        double[] at = {r.getY(), r.getX()};
        double[] distance = {tolerance, tolerance};
        for (SnapLine line : nodeLines) {
            int axis = line.getOrientation() == 0 ? 0 : 1;
            double p = line.snapPosition(r);
            if (Double.isNaN(p)) {
                continue;
            }
            double d = Math.abs(p - (axis == 0 ? r.getY() : r.getX()));
            if (d < distance[axis] || d == distance[axis] && (best[axis] == null || line.getWeight() > best[axis].getWeight())) {
                distance[axis] = d;
                best[axis] = line;
                at[axis] = p;
            }
        }
        snappedRect = new Rectangle2D.Double(at[1], at[0], r.getWidth(), r.getHeight());
        for (SnapLine line : best) {
            if (line != null) {
                snapped.add(line);
            }
        }
        return new Point2D.Double(at[1], at[0]);
    }

    /** Draws the guides of the last snap; empty after clear(). */
    public Drawable guides() {
        CompositeShape guides = new CompositeShape() {
            public void paint(Graphics2D g) {
                g.setColor(GUIDE);
                g.setStroke(new java.awt.BasicStroke(1));
                super.paint(g);
            }
        };
        for (SnapLine line : snapped) {
            guides.addChild(line.createPainter(snappedRect));
        }
        return guides;
    }

    public void clear() {
        snapped.clear();
        nodeLines.clear();
        segmentLines.clear();
    }
}
