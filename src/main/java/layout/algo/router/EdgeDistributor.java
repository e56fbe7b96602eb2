package layout.algo.router;

import app.geom.Point;
import app.geom.Rect;
import app.graph.Edge;
import app.layout.EdgeLayout;
import graphlib.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Spreads the parallel segments of one channel: inner segments (between two bends) of the marked edges that lie on
 * the same line and overlap move apart by the minimum distance (a multiple of the grid spacing when grid routing is
 * on), centred on their old line and kept between the nodes beside the channel where it is wide enough. Their order
 * across the channel is the one with the fewest crossings of the segments that join them; of equal crossings, the
 * pieces whose joining segments leave towards the lower coordinates come first.
 */
public class EdgeDistributor {

    private Object selectionKey = ChannelRouter.AFFECTED_EDGES_KEY;
    private double minimumDistance = 10.0;
    private boolean gridRoutingEnabled;
    private double gridSpacing = 20.0;

    public EdgeDistributor() { }

    public void setSelectionKey(Object key) {
        this.selectionKey = key;
    }

    public void setMinimumDistance(double d) {
        this.minimumDistance = d;
    }

    public void setGridRoutingEnabled(boolean b) {
        this.gridRoutingEnabled = b;
    }

    public void setGridSpacing(double d) {
        this.gridSpacing = d;
    }

    /** An inner segment: bends i and i + 1 of edge, on line at (x when vertical), from low to high. */
    private record Piece(Edge edge, int i, boolean vertical, double at, double low, double high,
                         double lowSide, double highSide) {}

    void distribute(LayoutGraph graph) {
        List<Piece> pieces = new ArrayList<>();
        for (Edge e : graph.edges()) {
            if (!PathFinder.isMarked(graph, selectionKey, e) || e.isSelfLoop()) {
                continue;
            }
            List<Point> line = PathFinder.polyline(graph, e);
            for (int i = 1; i + 2 < line.size(); i++) {
                Point a = line.get(i), b = line.get(i + 1), before = line.get(i - 1), after = line.get(i + 2);
                boolean vertical = a.x == b.x;
                double at = vertical ? a.x : a.y;
                // the side (-1 or 1) to which the joining segments leave the line, at the low and the high end
                double sideA = Math.signum(vertical ? before.x - at : before.y - at);
                double sideB = Math.signum(vertical ? after.x - at : after.y - at);
                double pa = vertical ? a.y : a.x, pb = vertical ? b.y : b.x;
                pieces.add(pa < pb ? new Piece(e, i - 1, vertical, at, pa, pb, sideA, sideB)
                                   : new Piece(e, i - 1, vertical, at, pb, pa, sideB, sideA));
            }
        }
        pieces.sort(Comparator.comparing(Piece::vertical).thenComparingDouble(Piece::at)
                        .thenComparingDouble(Piece::low));
        Rect[] boxes = PathFinder.boxes(graph);
        for (int first = 0; first < pieces.size(); ) {
            Piece head = pieces.get(first);
            int end = first + 1;
            double high = head.high();
            while (end < pieces.size() && pieces.get(end).vertical() == head.vertical()
                   && pieces.get(end).at() == head.at() && pieces.get(end).low() < high) {
                high = Math.max(high, pieces.get(end).high());
                end++;
            }
            if (end - first > 1) {
                spread(graph, pieces.subList(first, end), boxes, head.low(), high);
            }
            first = end;
        }
    }

    private void spread(LayoutGraph graph, List<Piece> channel, Rect[] boxes, double low, double high) {
        Piece head = channel.get(0);
        boolean vertical = head.vertical();
        double at = head.at();
        List<Piece> order = new ArrayList<>(channel);
        order.sort(Comparator.comparingDouble((Piece p) -> channel.stream().mapToInt(o -> crossings(p, o) - crossings(o, p)).sum())
                       .thenComparingDouble(p -> p.lowSide() + p.highSide()));
        double step = gridRoutingEnabled ? Math.max(1, Math.ceil(minimumDistance / gridSpacing)) * gridSpacing
                                         : minimumDistance;
        double shift = gridRoutingEnabled ? (order.size() - 1) / 2 * step : (order.size() - 1) * step / 2;
        // the free channel: between the nearest nodes on either side that lie along the pieces
        double left = -Double.MAX_VALUE, right = Double.MAX_VALUE;
        for (Rect box : boxes) {
            double min = vertical ? box.getX() : box.getY(), max = vertical ? box.maxX : box.maxY;
            double along = vertical ? box.getY() : box.getX(), alongMax = vertical ? box.maxY : box.maxX;
            if (along < high && alongMax > low) {
                if (max <= at) {
                    left = Math.max(left, max + minimumDistance);
                } else if (min >= at) {
                    right = Math.min(right, min - minimumDistance);
                }
            }
        }
        double from = at - shift;
        double width = (order.size() - 1) * step;
        if (right - left >= width) {
            from = Math.min(Math.max(from, left), right - width);
            double up = Math.ceil(from / gridSpacing) * gridSpacing;
            from = !gridRoutingEnabled ? from : up + width <= right ? up : Math.floor(from / gridSpacing) * gridSpacing;
        }
        for (int k = 0; k < order.size(); k++) {
            move(graph.getLayout(order.get(k).edge()), order.get(k), from + k * step);
        }
    }

    /** The crossings of the joining segments when p lies left of (above) o. */
    private static int crossings(Piece p, Piece o) {
        int count = 0;
        count += o.lowSide() < 0 && o.low() > p.low() && o.low() < p.high() ? 1 : 0;
        count += o.highSide() < 0 && o.high() > p.low() && o.high() < p.high() ? 1 : 0;
        count += p.lowSide() > 0 && p.low() > o.low() && p.low() < o.high() ? 1 : 0;
        count += p.highSide() > 0 && p.high() > o.low() && p.high() < o.high() ? 1 : 0;
        return count;
    }

    private static void move(EdgeLayout layout, Piece piece, double to) {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < layout.pointCount(); i++) {
            Point p = layout.getPoint(i);
            boolean moves = i == piece.i() || i == piece.i() + 1;
            points.add(!moves ? p : piece.vertical() ? new Point(to, p.y) : new Point(p.x, to));
        }
        layout.clearPoints();
        for (Point p : points) {
            layout.addPoint(p.x, p.y);
        }
    }
}
