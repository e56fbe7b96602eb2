package example;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeLayout;
import app.view.ViewGraph;
import layout.option.OptionSet;
import layout.routing.ChannelEdgeRouter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The graph-route command: orthogonal edge routes through ChannelEdgeRouter. */
final class GraphRouteCommand {
  private GraphRouteCommand() {}

  /**
   * {@code graph-route FILE [--selected NAME...] [--grid N] [--shortest]}: reads a graph whose nodes have bounds,
   * routes all edges (or those at the selected nodes) and prints each edge's ports and bends.
   */
  static void graphRoute(String[] args) throws Exception {
    List<String> selected = new ArrayList<>();
    double grid = 0;
    boolean shortest = false;
    for (int i = 1; i < args.length; i++) {
      switch (args[i]) {
        case "--grid" -> grid = Double.parseDouble(args[++i]);
        case "--shortest" -> shortest = true;
        case "--selected" -> {
          for (; i + 1 < args.length && !args[i + 1].startsWith("--"); i++) {
            selected.add(args[i + 1]);
          }
        }
        default -> throw new IllegalArgumentException("unknown option " + args[i]);
      }
    }
    GraphFile file = GraphFile.read(Path.of(args[0]));
    ViewGraph graph = new ViewGraph();
    Map<String, Node> nodes = new HashMap<>();
    for (GraphFile.NodeLine line : file.nodes()) {
      if (line.geometry() == null) {
        throw new IllegalArgumentException("node " + line.name() + " needs X Y W H");
      }
      Node n = graph.createNode();
      graph.getLayout(n).setSize(line.geometry()[2], line.geometry()[3]);
      graph.getLayout(n).setLocation(line.geometry()[0], line.geometry()[1]);
      graph.setSelected(n, selected.contains(line.name()));
      nodes.put(line.name(), n);
    }
    Map<Edge, String> names = new HashMap<>();
    for (GraphFile.EdgeLine line : file.edges()) {
      Edge e = graph.createEdge(nodes.get(line.from()), nodes.get(line.to()));
      for (double[] bend : line.bends()) {
        graph.getLayout(e).addPoint(bend[0], bend[1]);
      }
      names.put(e, line.from() + " -> " + line.to());
    }
    ChannelEdgeRouter router = new ChannelEdgeRouter();
    OptionSet options = router.getOptions();
    options.set("SCOPE", selected.isEmpty() ? "SCOPE_ALL_EDGES" : "SCOPE_AT_SELECTED_NODES");
    options.set("ACTIVATE_GRID_ROUTING", grid > 0);
    if (grid > 0) {
      options.set("GRID_SPACING", grid);
    }
    if (shortest) {
      options.set("PATHFINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER");
    }
    router.start(graph);
    for (Edge e : graph.edges()) {
      EdgeLayout layout = graph.getLayout(e);
      StringBuilder bends = new StringBuilder();
      for (int i = 0; i < layout.pointCount(); i++) {
        bends.append(' ').append(format(layout.getPoint(i)));
      }
      System.out.printf("%s  from %s to %s  bends%s%n", names.get(e), format(graph.getSourcePoint(e)),
                        format(graph.getTargetPoint(e)), bends.length() == 0 ? " none" : bends);
    }
  }

  private static String format(Point p) {
    return String.format("(%.1f, %.1f)", p.x, p.y);
  }
}
