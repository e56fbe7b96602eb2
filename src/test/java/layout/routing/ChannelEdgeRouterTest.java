package layout.routing;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.NodeLayout;
import app.view.BendCursor;
import app.view.EdgeBox;
import app.view.ViewGraph;
import graphlib.util.DataProviderAdapter;
import layout.algo.router.ChannelRouter;
import layout.option.OptionSet;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChannelEdgeRouterTest {

  /**
   * Nodes with centres off the grid, a wall between A and B and a box on the straight line from C to D: with either
   * path finder every route is orthogonal, keeps 10 from every node but where it leaves its source and enters its
   * target, bends on the grid of 10, and A-B and C-D go around what lies between.
   */
  @Test
  void routesAreOrthogonalClearOfNodesAndOnTheGrid() {
    for (String finder : List.of("ORTHOGONAL_PATTERN_PATH_FINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER")) {
      ViewGraph graph = new ViewGraph();
      Node a = node(graph, 3, 5, 40, 30);
      Node b = node(graph, 303, 125, 40, 30);
      node(graph, 140, -40, 50, 170);
      Node c = node(graph, 3, 205, 40, 30);
      Node d = node(graph, 303, 205, 40, 30);
      node(graph, 150, 195, 40, 50);
      Edge ab = graph.createEdge(a, b);
      Edge cd = graph.createEdge(c, d);
      ChannelEdgeRouter router = new ChannelEdgeRouter();
      OptionSet options = router.getOptions();
      options.set("PATHFINDER", finder);
      options.set("MINIMUM_DISTANCE", 10.0);
      options.set("ACTIVATE_GRID_ROUTING", true);
      options.set("GRID_SPACING", 10.0);
      router.start(graph);
      for (Edge e : List.of(ab, cd)) {
        List<Point> route = route(graph, e);
        assertTrue(route.size() > 2, finder + ": a route around the node between");
        for (int i = 1; i < route.size(); i++) {
          Point p = route.get(i - 1), q = route.get(i);
          assertTrue(p.x == q.x || p.y == q.y, finder + ": segment " + i + " orthogonal");
          for (Node n : graph.nodes()) {
            boolean exempt = n == e.source() && i == 1 || n == e.target() && i == route.size() - 1;
            assertTrue(exempt || !closerThan(graph.getLayout(n), p, q, 10), finder + ": segment " + i + " clear");
          }
          assertEquals(0, q.x % 10, 1e-9, finder + ": on the grid");
          assertEquals(0, q.y % 10, 1e-9, finder + ": on the grid");
        }
      }
    }
  }

  /**
   * Two edges whose only way lies through the gap between two walls share its channel at y = 100: they come apart
   * by the minimum distance and stay clear of the walls.
   */
  @Test
  void parallelSegmentsOfOneChannelAreSpread() {
    ViewGraph graph = new ViewGraph();
    Node a1 = node(graph, 0, 0, 40, 40);
    Node a2 = node(graph, 0, 160, 40, 40);
    Node b1 = node(graph, 300, 160, 40, 40);
    Node b2 = node(graph, 300, 0, 40, 40);
    node(graph, 140, -100, 60, 180);
    node(graph, 140, 120, 60, 180);
    Edge e1 = graph.createEdge(a1, b1);
    Edge e2 = graph.createEdge(a2, b2);
    ChannelEdgeRouter router = new ChannelEdgeRouter();
    router.getOptions().set("ACTIVATE_GRID_ROUTING", false);
    router.getOptions().set("MINIMUM_DISTANCE", 10.0);
    router.start(graph);
    List<Point> r1 = route(graph, e1), r2 = route(graph, e2);
    assertEquals(4, r1.size());
    assertEquals(4, r2.size());
    double y1 = r1.get(1).y, y2 = r2.get(1).y;
    assertEquals(y1, r1.get(2).y);
    assertEquals(y2, r2.get(2).y);
    assertEquals(10, Math.abs(y1 - y2), 1e-9);
    for (double y : new double[]{y1, y2}) {
      assertTrue(y >= 90 && y <= 110, "clear of the walls: " + y);
    }
  }

  /**
   * The scope picks the edges that move: at selected nodes, selected edges; an edge outside keeps its bend. A
   * provider that the caller registered under the key decides instead of the scope and stays after the run.
   */
  @Test
  void onlyTheEdgesInScopeAreRouted() {
    ViewGraph graph = new ViewGraph();
    Node a = node(graph, 0, 0, 40, 40);
    Node b = node(graph, 200, 200, 40, 40);
    Node c = node(graph, 400, 0, 40, 40);
    Edge ab = graph.createEdge(a, b);
    Edge bc = graph.createEdge(b, c);
    graph.getRealizer(bc).appendBend(300, 300);
    graph.setSelected(a, true);
    ChannelEdgeRouter router = new ChannelEdgeRouter();
    router.getOptions().set("SCOPE", "SCOPE_AT_SELECTED_NODES");
    router.start(graph);
    assertEquals(List.of("220.0,20.0"), bends(graph.getRealizer(ab)));
    assertEquals(List.of("300.0,300.0"), bends(graph.getRealizer(bc)));

    graph.setSelected(bc, true);
    router.getOptions().set("SCOPE", "SCOPE_SELECTED_EDGES");
    router.start(graph);
    assertEquals(List.of("220.0,20.0"), bends(graph.getRealizer(ab)));
    assertEquals(List.of("420.0,220.0"), bends(graph.getRealizer(bc)));

    graph.getLayout(b).setLocation(200, 300);
    router.getOptions().set("SCOPE", "SCOPE_ALL_EDGES");
    graph.addDataProvider(ChannelRouter.AFFECTED_EDGES_KEY, new DataProviderAdapter() {
      public boolean getBool(Object edge) {
        return false;
      }
    });
    router.start(graph);
    assertEquals(List.of("220.0,20.0"), bends(graph.getRealizer(ab)));
    assertEquals(List.of("420.0,220.0"), bends(graph.getRealizer(bc)));
    assertNotNull(graph.getDataProvider(ChannelRouter.AFFECTED_EDGES_KEY));
  }

  /** Grid spacing has a floor of 2 and is enabled only with grid routing; the costs only for the pattern finder. */
  @Test
  void optionConstraints() {
    OptionSet options = new ChannelEdgeRouter().getOptions();
    assertThrows(IllegalArgumentException.class, () -> options.set("GRID_SPACING", 1.0));
    assertThrows(IllegalArgumentException.class, () -> options.set("SCOPE", "SCOPE_NONE"));
    options.set("ACTIVATE_GRID_ROUTING", false);
    assertFalse(options.getEntry("GRID_SPACING").isEnabled());
    options.set("ACTIVATE_GRID_ROUTING", true);
    assertTrue(options.getEntry("GRID_SPACING").isEnabled());
    options.set("PATHFINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER");
    assertFalse(options.getEntry("BEND_COST_FACTOR").isEnabled());
  }

  private static Node node(ViewGraph graph, double x, double y, double w, double h) {
    Node n = graph.createNode();
    graph.getLayout(n).setSize(w, h);
    graph.getLayout(n).setLocation(x, y);
    return n;
  }

  /** Source port, bends, target port of the edge's realizer. */
  private static List<Point> route(ViewGraph graph, Edge e) {
    EdgeBox r = graph.getRealizer(e);
    List<Point> route = new ArrayList<>();
    route.add(new Point(r.getSourcePort().getX(r.getSourceBox()), r.getSourcePort().getY(r.getSourceBox())));
    for (BendCursor c = r.bends(); c.ok(); c.next()) {
      route.add(new Point(c.bend().getX(), c.bend().getY()));
    }
    route.add(new Point(r.getTargetPort().getX(r.getTargetBox()), r.getTargetPort().getY(r.getTargetBox())));
    return route;
  }

  private static List<String> bends(EdgeBox r) {
    List<String> bends = new ArrayList<>();
    for (BendCursor c = r.bends(); c.ok(); c.next()) {
      bends.add(c.bend().getX() + "," + c.bend().getY());
    }
    return bends;
  }

  /** True when the axis-parallel segment p-q comes closer to the node than distance. */
  private static boolean closerThan(NodeLayout n, Point p, Point q, double distance) {
    return Math.max(p.x, q.x) > n.getX() - distance && Math.min(p.x, q.x) < n.getX() + n.getWidth() + distance
        && Math.max(p.y, q.y) > n.getY() - distance && Math.min(p.y, q.y) < n.getY() + n.getHeight() + distance;
  }
}
