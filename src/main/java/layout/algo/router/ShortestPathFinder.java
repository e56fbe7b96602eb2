package layout.algo.router;

import app.geom.Point;
import app.geom.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

/**
 * Searches a grid for the cheapest orthogonal route from s to t (Dijkstra). The grid lines are those of the grid
 * spacing when grid routing is on; otherwise the node sides at the minimum distance, the ports and the lines midway
 * between them. A step may not come closer to a node than the minimum distance, except on the lines through s
 * inside the source node's margin and through t inside the target node's. Costs are counted in units of the grid
 * spacing (of the minimum distance without a grid): a unit of length costs 1, a bend 1, a crossing of another
 * edge the crossing cost. Where no route exists the edge gets one bend.
 */
public class ShortestPathFinder extends PathFinder {

    private static final int[][] DIRECTIONS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private double crossingCost = 5.0;

    public ShortestPathFinder() {
        setGridRoutingEnabled(true);
    }

    public int getMinimumDistance() {
        return (int) minimumDistance;
    }

    public void setMinimumDistance(int d) {
        this.minimumDistance = d;
    }

    public int getGridSpacing() {
        return (int) gridSpacing;
    }

    public void setGridSpacing(int d) {
        this.gridSpacing = d;
    }

    public void setCrossingCost(double c) {
        this.crossingCost = c;
    }

    List<Point> route(Point s, Point t, Rect[] boxes, int source, int target, List<Point[]> placed) {
        double[] xs = lines(s.x, t.x, boxes, true);
        double[] ys = lines(s.y, t.y, boxes, false);
        double unit = isGridRoutingEnabled() ? gridSpacing : Math.max(minimumDistance, 1.0);
        int start = Arrays.binarySearch(xs, s.x) * ys.length + Arrays.binarySearch(ys, s.y);
        int goal = Arrays.binarySearch(xs, t.x) * ys.length + Arrays.binarySearch(ys, t.y);
        // state = point * 4 + direction of the step that reached it
        double[] cost = new double[xs.length * ys.length * 4];
        int[] from = new int[cost.length];
        Arrays.fill(cost, Double.MAX_VALUE);
        PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
        for (int d = 0; d < 4; d++) {
            cost[start * 4 + d] = 0;
            from[start * 4 + d] = -1;
            queue.add(new double[]{0, start * 4 + d});
        }
        int reached = -1;
        while (!queue.isEmpty()) {
            double[] head = queue.poll();
            int state = (int) head[1];
            if (head[0] > cost[state]) {
                continue;
            }
            int point = state / 4;
            if (point == goal) {
                reached = state;
                break;
            }
            int ix = point / ys.length, iy = point % ys.length;
            Point p = new Point(xs[ix], ys[iy]);
            for (int d = 0; d < 4; d++) {
                int jx = ix + DIRECTIONS[d][0], jy = iy + DIRECTIONS[d][1];
                if (jx < 0 || jy < 0 || jx >= xs.length || jy >= ys.length) {
                    continue;
                }
                Point q = new Point(xs[jx], ys[jy]);
                if (!passable(p, q, s, t, boxes, source, target)) {
                    continue;
                }
                double step = (Math.abs(q.x - p.x) + Math.abs(q.y - p.y)) / unit
                    + (d == state % 4 || point == start ? 0 : 1) + crossings(p, q, placed) * crossingCost;
                int next = (jx * ys.length + jy) * 4 + d;
                if (head[0] + step < cost[next]) {
                    cost[next] = head[0] + step;
                    from[next] = state;
                    queue.add(new double[]{cost[next], next});
                }
            }
        }
        if (reached < 0) {
            return bends(s, List.of(new Point(t.x, s.y)), t);
        }
        List<Point> points = new ArrayList<>();
        for (int state = from[reached]; state >= 0 && from[state] >= 0; state = from[state]) {
            points.add(0, new Point(xs[state / 4 / ys.length], ys[state / 4 % ys.length]));
        }
        return bends(s, points, t);
    }

    private boolean passable(Point p, Point q, Point s, Point t, Rect[] boxes, int source, int target) {
        for (int n = 0; n < boxes.length; n++) {
            if (enters(p, q, boxes[n], minimumDistance)
                && !(n == source && onLineThrough(p, q, s)) && !(n == target && onLineThrough(p, q, t))) {
                return false;
            }
        }
        return true;
    }

    private static boolean onLineThrough(Point p, Point q, Point through) {
        return p.x == q.x && p.x == through.x || p.y == q.y && p.y == through.y;
    }

    /** The sorted grid lines on one axis through the ports a and b. */
    private double[] lines(double a, double b, Rect[] boxes, boolean vertical) {
        TreeSet<Double> lines = new TreeSet<>(List.of(a, b));
        double min = Math.min(a, b), max = Math.max(a, b);
        for (Rect box : boxes) {
            double low = (vertical ? box.getX() : box.getY()) - minimumDistance;
            double high = (vertical ? box.maxX : box.maxY) + minimumDistance;
            min = Math.min(min, low);
            max = Math.max(max, high);
            if (!isGridRoutingEnabled()) {
                lines.add(low);
                lines.add(high);
            }
        }
        if (isGridRoutingEnabled()) {
            for (long k = (long) Math.floor(min / gridSpacing) - 1; k * gridSpacing <= max + gridSpacing; k++) {
                lines.add(k * gridSpacing);
            }
            return lines.stream().mapToDouble(Double::doubleValue).toArray();
        }
        double[] sides = lines.stream().mapToDouble(Double::doubleValue).toArray();
        for (int i = 1; i < sides.length; i++) {
            lines.add((sides[i - 1] + sides[i]) / 2);
        }
        return lines.stream().mapToDouble(Double::doubleValue).toArray();
    }
}
