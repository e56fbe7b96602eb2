/*
 * Keeps each node's box and each edge's end points and bends in two hash maps, creating a default
 * layout the first time a node or edge is looked up. A later lookup with an equal key returns that
 * same mutable object, so changes made through it persist. Absolute edge end points are derived on
 * each call from the end node's current box and the edge's relative points.
 */
package graphlib.layout;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.layout.EdgeLayout;
import app.layout.GraphLayout;
import app.layout.NodeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A graph with a node layout per node and an edge layout per edge. */
public class LayoutGraph extends Graph implements GraphLayout {

    /**
     * A node or edge gets an entry only once getLayout, or getSourcePoint or getTargetPoint, has
     * been called for it.
     */
    private final Map<Node, NodeLayout> nodeLayouts = new HashMap<>();
    private final Map<Edge, EdgeLayout> edgeLayouts = new HashMap<>();

    public NodeLayout getLayout(Node n) {
        // The first lookup stores a Box at (0, 0) with zero width and height, which the caller
        // then moves and sizes in place.
        return nodeLayouts.computeIfAbsent(n, k -> new Box());
    }

    public EdgeLayout getLayout(Edge e) {
        // The first lookup stores Ends with both relative points at (0, 0) and no bends, so the
        // edge starts and ends at the node centres.
        return edgeLayouts.computeIfAbsent(e, k -> new Ends());
    }

    /** The absolute source point of e: the source centre plus the relative source point. */
    public Point getSourcePoint(Edge e) {
        NodeLayout s = getLayout(e.source());
        Point p = getLayout(e).getSourcePoint();
        // For example, a source box at (10, 20) of size 40 by 30 has its centre at (30, 35); a
        // relative point of (5, -15) gives (35, 20).
        return new Point(s.getX() + s.getWidth() / 2 + p.x, s.getY() + s.getHeight() / 2 + p.y);
    }

    /** The absolute target point of e: the target centre plus the relative target point. */
    public Point getTargetPoint(Edge e) {
        NodeLayout t = getLayout(e.target());
        Point p = getLayout(e).getTargetPoint();
        // Read afresh on every call, so moving or resizing the target node moves this point too.
        return new Point(t.getX() + t.getWidth() / 2 + p.x, t.getY() + t.getHeight() / 2 + p.y);
    }

    private static final class Box implements NodeLayout {
        private double x, y, width, height;

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }

        public void setLocation(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public void setSize(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final class Ends implements EdgeLayout {
        /**
         * Relative to the centre of the end node; the setters replace the Point object rather than
         * changing it.
         */
        private Point source = new Point(0, 0);
        private Point target = new Point(0, 0);
        /**
         * Kept in insertion order; getPoint throws IndexOutOfBoundsException for an index outside
         * 0 to pointCount() - 1.
         */
        private final List<Point> points = new ArrayList<>();

        public Point getSourcePoint() {
            return source;
        }

        public Point getTargetPoint() {
            return target;
        }

        public void setSourcePoint(Point p) {
            source = p;
        }

        public void setTargetPoint(Point p) {
            target = p;
        }

        public int pointCount() {
            return points.size();
        }

        public Point getPoint(int i) {
            return points.get(i);
        }

        public void clearPoints() {
            points.clear();
        }

        public void addPoint(double x, double y) {
            points.add(new Point(x, y));
        }
    }
}
