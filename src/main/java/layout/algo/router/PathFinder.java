package layout.algo.router;

import app.geom.Point;
import app.geom.Rect;
import app.geom.Segment;
import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeLayout;
import app.layout.NodeLayout;
import graphlib.base.DataProvider;
import graphlib.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds orthogonal routes for the edges that the data provider under the selection key marks (all edges when the
 * graph has no such provider), one edge after the other in edge order. A route keeps the minimum distance to the
 * nodes it passes (the first segment may leave the source node, the last one enter the target node); with grid
 * routing on, the ports and bends lie on the grid where the nodes allow.
 */
public abstract class PathFinder {

    private Object selectionKey = ChannelRouter.AFFECTED_EDGES_KEY;
    private boolean gridRoutingEnabled;
    double minimumDistance = 10.0;
    double gridSpacing = 20.0;

    public void setSelectionKey(Object key) {
        this.selectionKey = key;
    }

    public boolean isGridRoutingEnabled() {
        return gridRoutingEnabled;
    }

    public void setGridRoutingEnabled(boolean b) {
        this.gridRoutingEnabled = b;
    }

    /**
     * The bends of a route from s to t: boxes are the node bounds by node index, placed the segments of the edges
     * routed or left as they are so far.
     */
    abstract List<Point> route(Point s, Point t, Rect[] boxes, int source, int target, List<Point[]> placed);

    /** Routes the marked edges of graph; a self-loop keeps its points. */
    void findPaths(LayoutGraph graph) {
        Rect[] boxes = boxes(graph);
        List<Point[]> placed = new ArrayList<>();
        List<Edge> routed = new ArrayList<>();
        for (Edge e : graph.edges()) {
            if (isMarked(graph, selectionKey, e) && !e.isSelfLoop()) {
                routed.add(e);
            } else {
                addSegments(placed, polyline(graph, e));
            }
        }
        for (Edge e : routed) {
            EdgeLayout layout = graph.getLayout(e);
            if (gridRoutingEnabled) {
                layout.setSourcePoint(snapPort(graph.getSourcePoint(e), boxes[e.source().index()]));
                layout.setTargetPoint(snapPort(graph.getTargetPoint(e), boxes[e.target().index()]));
            }
            List<Point> bends = route(graph.getSourcePoint(e), graph.getTargetPoint(e), boxes,
                                      e.source().index(), e.target().index(), placed);
            layout.clearPoints();
            for (Point p : bends) {
                layout.addPoint(p.x, p.y);
            }
            addSegments(placed, polyline(graph, e));
        }
    }

    /** The relative port that lies on the grid lines nearest to the absolute port p inside box, where there are some. */
    private Point snapPort(Point p, Rect box) {
        double x = onGrid(p.x, box.getX(), box.maxX);
        double y = onGrid(p.y, box.getY(), box.maxY);
        return new Point(x - box.getX() - box.getWidth() / 2, y - box.getY() - box.getHeight() / 2);
    }

    private double onGrid(double v, double min, double max) {
        double snapped = Math.round(v / gridSpacing) * gridSpacing;
        if (snapped < min) {
            snapped += gridSpacing;
        } else if (snapped > max) {
            snapped -= gridSpacing;
        }
        return snapped >= min && snapped <= max ? snapped : v;
    }

    /** True when no provider is registered under key, or when it marks e. */
    static boolean isMarked(LayoutGraph graph, Object key, Edge e) {
        DataProvider marked = key == null ? null : graph.getDataProvider(key);
        return marked == null || marked.getBool(e);
    }

    static Rect[] boxes(LayoutGraph graph) {
        Rect[] boxes = new Rect[graph.nodeCount()];
        for (Node n : graph.nodes()) {
            NodeLayout l = graph.getLayout(n);
            boxes[n.index()] = new Rect(l.getX(), l.getY(), l.getWidth(), l.getHeight());
        }
        return boxes;
    }

    /** The source point, the bends and the target point of e. */
    static List<Point> polyline(LayoutGraph graph, Edge e) {
        EdgeLayout layout = graph.getLayout(e);
        List<Point> points = new ArrayList<>();
        points.add(graph.getSourcePoint(e));
        for (int i = 0; i < layout.pointCount(); i++) {
            points.add(layout.getPoint(i));
        }
        points.add(graph.getTargetPoint(e));
        return points;
    }

    static void addSegments(List<Point[]> segments, List<Point> polyline) {
        for (int i = 1; i < polyline.size(); i++) {
            segments.add(new Point[]{polyline.get(i - 1), polyline.get(i)});
        }
    }

    /** True when the axis-parallel segment p-q enters the inside of box grown by distance on each side. */
    static boolean enters(Point p, Point q, Rect box, double distance) {
        return Math.max(p.x, q.x) > box.getX() - distance && Math.min(p.x, q.x) < box.maxX + distance
            && Math.max(p.y, q.y) > box.getY() - distance && Math.min(p.y, q.y) < box.maxY + distance;
    }

    /**
     * The number of nodes a route's segments come closer to than distance: the first segment may do so at the
     * source node, the last one at the target node.
     */
    static int nodeCrossings(List<Point> route, Rect[] boxes, int source, int target, double distance) {
        int count = 0;
        int last = route.size() - 2;
        for (int i = 0; i <= last; i++) {
            for (int n = 0; n < boxes.length; n++) {
                boolean exempt = n == source && i == 0 || n == target && i == last;
                if (!exempt && enters(route.get(i), route.get(i + 1), boxes[n], distance)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The number of segments that the step from p to q crosses at a point other than p and their own ends. */
    static int crossings(Point p, Point q, List<Point[]> segments) {
        int count = 0;
        for (Point[] s : segments) {
            Point at = Segment.intersection(new Segment(p, q), new Segment(s[0], s[1]));
            boolean parallel = (q.x - p.x) * (s[1].y - s[0].y) == (q.y - p.y) * (s[1].x - s[0].x);
            if (at != null && !parallel && !same(at, p) && !same(at, s[0]) && !same(at, s[1])) {
                count++;
            }
        }
        return count;
    }

    static boolean same(Point a, Point b) {
        return Math.abs(a.x - b.x) < 1e-6 && Math.abs(a.y - b.y) < 1e-6;
    }

    /** The bends of the polyline s, points..., t: the points where it turns. */
    static List<Point> bends(Point s, List<Point> points, Point t) {
        List<Point> all = new ArrayList<>();
        all.add(s);
        all.addAll(points);
        all.add(t);
        List<Point> bends = new ArrayList<>();
        Point previous = s;
        for (int i = 1; i < all.size() - 1; i++) {
            Point p = all.get(i);
            Point next = all.get(i + 1);
            boolean straight = (p.x - previous.x) * (next.y - p.y) == (p.y - previous.y) * (next.x - p.x);
            if (!same(p, previous) && !straight) {
                bends.add(p);
                previous = p;
            }
        }
        return bends;
    }
}
