package layout.algo.router;

import app.geom.Point;
import app.geom.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the cheapest of the orthogonal patterns from s to t: the straight line, the two one-bend routes and the
 * two-bend routes through a vertical or horizontal channel, the channels lying midway and at the minimum distance
 * beside each node (on the grid lines outside that distance when grid routing is on). The cost of a route is its
 * bends times the bend cost, plus its edge crossings and node crossings (segments closer to a node than the minimum
 * distance) times their costs, plus its length times the additional cost; of equal costs the shorter route wins.
 */
public class PatternPathFinder extends PathFinder {

    private double bendCost = 1.0;
    private double edgeCrossingCost = 5.0;
    private double nodeCrossingCost = 20.0;
    private double additionalCost;

    public PatternPathFinder() {
        setGridRoutingEnabled(true);
    }

    public double getMinimumDistance() {
        return minimumDistance;
    }

    public void setMinimumDistance(double d) {
        this.minimumDistance = d;
    }

    public double getGridSpacing() {
        return gridSpacing;
    }

    public void setGridSpacing(double d) {
        this.gridSpacing = d;
    }

    public double getBendCost() {
        return bendCost;
    }

    public void setBendCost(double c) {
        this.bendCost = c;
    }

    public double getEdgeCrossingCost() {
        return edgeCrossingCost;
    }

    public void setEdgeCrossingCost(double c) {
        this.edgeCrossingCost = c;
    }

    public double getNodeCrossingCost() {
        return nodeCrossingCost;
    }

    public void setNodeCrossingCost(double c) {
        this.nodeCrossingCost = c;
    }

    /** The cost of each unit of route length. */
    public void setAdditionalCost(double c) {
        this.additionalCost = c;
    }

    List<Point> route(Point s, Point t, Rect[] boxes, int source, int target, List<Point[]> placed) {
        List<List<Point>> patterns = new ArrayList<>();
        patterns.add(List.of());
        patterns.add(List.of(new Point(t.x, s.y)));
        patterns.add(List.of(new Point(s.x, t.y)));
        for (double x : channels(s.x, t.x, boxes, true)) {
            patterns.add(List.of(new Point(x, s.y), new Point(x, t.y)));
        }
        for (double y : channels(s.y, t.y, boxes, false)) {
            patterns.add(List.of(new Point(s.x, y), new Point(t.x, y)));
        }
        List<Point> best = null;
        double bestCost = Double.MAX_VALUE;
        double bestLength = Double.MAX_VALUE;
        for (List<Point> pattern : patterns) {
            List<Point> bends = bends(s, pattern, t);
            List<Point> route = new ArrayList<>(bends);
            route.add(0, s);
            route.add(t);
            double length = 0;
            int edgeCrossings = 0;
            for (int i = 1; i < route.size(); i++) {
                Point p = route.get(i - 1), q = route.get(i);
                length += Math.abs(q.x - p.x) + Math.abs(q.y - p.y);
                edgeCrossings += crossings(p, q, placed);
            }
            boolean orthogonal = bends.size() > 0 || s.x == t.x || s.y == t.y;
            double cost = bends.size() * bendCost + edgeCrossings * edgeCrossingCost + length * additionalCost
                + nodeCrossings(route, boxes, source, target, minimumDistance) * nodeCrossingCost;
            if (orthogonal && (cost < bestCost || cost == bestCost && length < bestLength)) {
                best = bends;
                bestCost = cost;
                bestLength = length;
            }
        }
        return best;
    }

    /** The channel positions on one axis: midway between a and b, and beside each node at the minimum distance. */
    private List<Double> channels(double a, double b, Rect[] boxes, boolean vertical) {
        List<Double> channels = new ArrayList<>();
        channels.add(snap((a + b) / 2, Math::round));
        for (Rect box : boxes) {
            double min = vertical ? box.getX() : box.getY();
            double max = vertical ? box.maxX : box.maxY;
            channels.add(snap(min - minimumDistance, Math::floor));
            channels.add(snap(max + minimumDistance, Math::ceil));
        }
        return channels;
    }

    private double snap(double v, java.util.function.DoubleUnaryOperator rounding) {
        return isGridRoutingEnabled() ? rounding.applyAsDouble(v / gridSpacing) * gridSpacing : v;
    }
}
