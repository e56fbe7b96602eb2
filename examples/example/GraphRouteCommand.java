/*
 * Builds a ViewGraph from a graph file whose nodes all have bounds, keeping bends given in the
 * file. ChannelEdgeRouter is then run with a scope, grid and path finder taken from the options,
 * and every edge's ports and bends are printed. routeMenu gives graph-view a Layout menu whose
 * single router is reused at each click.
 */
package example;

import app.graph.Edge;
import app.graph.Node;
import app.view.BendCursor;
import app.view.EdgeBox;
import app.view.ViewGraph;
import layout.option.OptionSet;
import layout.routing.ChannelEdgeRouter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** The graph-route command, and the routing action of graph-view: orthogonal edge routes through ChannelEdgeRouter. */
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
    // Options start after FILE at index 0.
    for (int i = 1; i < args.length; i++) {
      switch (args[i]) {
        // "--grid" without a value makes args[++i] throw. A non-number makes parseDouble throw.
        case "--grid" -> grid = Double.parseDouble(args[++i]);
        case "--shortest" -> shortest = true;
        case "--selected" -> {
          // Names are taken until the next word starting with "--". "--selected a b --grid 10"
          // gives [a, b] and grid 10.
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
      // Every node needs X Y W H, since the router works on bounds.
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
        // Bends from the file are kept as the edge's starting route.
        graph.getRealizer(e).appendBend(bend[0], bend[1]);
      }
      names.put(e, line.from() + " -> " + line.to());
    }
    ChannelEdgeRouter router = new ChannelEdgeRouter();
    OptionSet options = router.getOptions();
    options.set("SCOPE", selected.isEmpty() ? "SCOPE_ALL_EDGES" : "SCOPE_AT_SELECTED_NODES");
    // Grid routing is on only for a positive spacing, and the spacing is set only then.
    options.set("ACTIVATE_GRID_ROUTING", grid > 0);
    if (grid > 0) {
      options.set("GRID_SPACING", grid);
    }
    if (shortest) {
      options.set("PATHFINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER");
    }
    router.start(graph);
    // Every edge is printed, including those outside a selected scope.
    for (Edge e : graph.edges()) {
      EdgeBox r = graph.getRealizer(e);
      StringBuilder bends = new StringBuilder();
      for (BendCursor c = r.bends(); c.ok(); c.next()) {
        bends.append(' ').append(format(c.bend().getX(), c.bend().getY()));
      }
      // " none" stands in for an empty bend list.
      System.out.printf("%s  from %s to %s  bends%s%n", names.get(e),
                        format(r.getSourcePort().getX(r.getSourceBox()), r.getSourcePort().getY(r.getSourceBox())),
                        format(r.getTargetPort().getX(r.getTargetBox()), r.getTargetPort().getY(r.getTargetBox())),
                        bends.length() == 0 ? " none" : bends);
    }
  }

  /** graph-view's Layout menu: routes the edges at the selected nodes, or all edges when no node is selected. */
  static JMenuBar routeMenu(ViewGraph graph) {
    ChannelEdgeRouter router = new ChannelEdgeRouter();
    JMenuItem route = new JMenuItem("Route edges");
    route.addActionListener(event -> {
      // The scope is decided at each click from the current selection.
      router.getOptions().set("SCOPE", graph.selectedNodes().size() > 0 ? "SCOPE_AT_SELECTED_NODES" : "SCOPE_ALL_EDGES");
      router.start(graph);
    });
    JMenu menu = new JMenu("Layout");
    menu.add(route);
    JMenuBar bar = new JMenuBar();
    bar.add(menu);
    return bar;
  }

  private static String format(double x, double y) {
    // Coordinates are printed with one decimal place, e.g. (12.0, 30.5).
    return String.format("(%.1f, %.1f)", x, y);
  }
}
