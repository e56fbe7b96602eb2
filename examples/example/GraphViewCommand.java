/*
 * Reads a graph file into a ViewGraph and prints every node and edge, then paints the graph in a
 * window unless the environment is headless. graphView calls build first, whose returned
 * name-to-node map is the only link between file names and graph nodes; print inverts that map.
 * With --copy, the named nodes and the edges between them are selected and the edit controller's
 * copy then paste actions run, so print also lists the pasted nodes, which have no name and show
 * as # and their index.
 */
package example;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.view.BendCursor;
import app.geom.Size;
import app.graph.NodeList;
import app.view.BoundsHolder;
import app.view.ConfigRegistry;
import app.view.RealizerConfigRegistry;
import app.view.EdgeBox;
import app.view.EditController;
import app.view.Form;
import app.view.NodeBox;
import app.view.NodeRealizer;
import app.view.ProfileRegistry;
import app.view.ShapeResult;
import app.view.SizeConstraintProvider;
import app.view.ViewGraph;
import o.y.tree.GraphHierarchy;

import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.SwingUtilities;

/** The graph-view command: a graph file as a view graph, painted in a window; with --copy, copied and pasted first. */
final class GraphViewCommand {
  private GraphViewCommand() { }

  /** {@code graph-view FILE [--copy NAME...]} */
  static void graphView(String[] args) throws Exception {
    GraphFile file = GraphFile.read(Path.of(args[0]));
    ViewGraph graph = new ViewGraph();
    Map<String, Node> nodes = build(file, graph);
    // indexOf gives -1 when --copy is absent; otherwise every later argument is taken as a node
    // name.
    int copy = Arrays.asList(args).indexOf("--copy");
    if (copy >= 0) {
      for (String name : Arrays.copyOfRange(args, copy + 1, args.length)) {
        if (nodes.containsKey(name)) {
          graph.setSelected(nodes.get(name), true);
        } else {
          System.out.println("no node " + name);
        }
      }
      // Each edge's selection is set to whether both of its ends are selected, so edges leaving
      // the selection are deselected.
      for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
        Edge e = c.edge();
        graph.setSelected(e, graph.isNodeSelected(e.source()) && graph.isNodeSelected(e.target()));
      }
      EditController controller = new EditController(graph);
      // The actions run with no event, copy before paste, so the paste uses what was just copied.
      controller.getCopyAction().actionPerformed(null);
      controller.getPasteAction().actionPerformed(null);
    }
    print(graph, nodes);
    if (!GraphicsEnvironment.isHeadless()) {
      // The window is built on the event dispatch thread, after the text output.
      SwingUtilities.invokeLater(() -> GraphCanvas.show(graph, args[0]));
    }
  }

  /**
   * Nodes with a NodeRealizer each, at least as large as its label (a row of 100 x 40 boxes for those without X Y W H),
   * in their groups; edges with a Form each.
   */
  static Map<String, Node> build(GraphFile file, ViewGraph graph) {
    RealizerConfigRegistry configs = NodeRealizer.getConfigRegistry();
    Map nodeConfig = configs.createMap();
    // The minimum size is the label box plus 8 in each dimension, e.g. a 60 x 20 label gives 68 x
    // 28; null when there is no label, and there is never a maximum.
    nodeConfig.put(SizeConstraintProvider.class, new SizeConstraintProvider() {
      public Size getMinimumSize(NodeBox node) {
        return node.labelCount() == 0 ? null : new Size(node.getLabel().getBox().getWidth() + 8, node.getLabel().getBox().getHeight() + 8);
      }

      public Size getMaximumSize(NodeBox node) {
        return null;
      }
    });
    configs.addConfiguration("node", nodeConfig);
    ProfileRegistry profiles = Form.getProfileRegistry();
    profiles.register("edge", profiles.createDefaults());
    ConfigRegistry labels = BoundsHolder.getConfigRegistry();
    labels.register("label", new HashMap());
    Map<String, Node> nodes = new LinkedHashMap<>();
    for (GraphFile.NodeLine line : file.nodes()) {
      NodeRealizer box = new NodeRealizer() { };
      double[] g = line.geometry();
      // i counts nodes placed so far, so the third node without geometry (i = 2) lands at x = 20 +
      // 140 * 2 = 300, y = 20; geometry is X Y W H.
      int i = nodes.size();
      box.setSize(g == null ? 100 : g[2], g == null ? 40 : g[3]);
      box.setLocation(g == null ? 20 + 140 * i : g[0], g == null ? 20 : g[1]);
      if (line.label() != null) {
        ShapeResult label = box.createLabel();
        label.setText(line.label());
        labels.apply(label, "label");
        box.addLabel(label);
      }
      configs.setConfiguration(box, "node");
      // A repeated name replaces the map entry, but the earlier node stays in the graph, and
      // nodes.size() does not grow, so the next default position repeats.
      nodes.put(line.name(), graph.createNode(box));
    }
    // Groups are resolved in a second pass because a group may be a node that appears later in the
    // file.
    GraphHierarchy hierarchy = new GraphHierarchy(graph);
    for (GraphFile.NodeLine line : file.nodes()) {
      // A line without a group looks up null, gets null and falls through both branches.
      Node group = nodes.get(line.group());
      if (line.group() != null && group == null) {
        System.out.println("skipped: group " + line.group() + " of " + line.name() + " is no node");
      } else if (group != null) {
        hierarchy.setGroupNode(group, true);
        NodeList member = new NodeList();
        member.add(nodes.get(line.name()));
        hierarchy.moveToGroup(member, group);
      }
    }
    for (GraphFile.EdgeLine line : file.edges()) {
      // Edges naming an unknown end are reported and skipped, never created.
      if (!nodes.containsKey(line.from()) || !nodes.containsKey(line.to())) {
        System.out.println("skipped: edge " + line.from() + " " + line.to() + " names an unknown node");
        continue;
      }
      Form realizer = new Form() { };
      graph.createEdge(nodes.get(line.from()), nodes.get(line.to()), realizer);
      profiles.attach(realizer, "edge");
      // Each bend is an x, y pair appended in file order.
      for (double[] bend : line.bends()) {
        realizer.appendBend(bend[0], bend[1]);
      }
      if (line.label() != null) {
        labels.apply(realizer.addLabel(line.label()), "label");
      }
    }
    return nodes;
  }

  private static void print(ViewGraph graph, Map<String, Node> names) {
    Map<Node, String> name = new HashMap<>();
    // Inverted so each node can be printed by its file name.
    names.forEach((k, v) -> name.put(v, k));
    GraphHierarchy hierarchy = GraphHierarchy.getInstance(graph);
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      NodeBox b = graph.getNodeBox(c.node());
      Node group = hierarchy.parentOf(c.node());
      // Nodes missing from the map, such as pasted copies, print as # and their index.
      System.out.printf("node %s %s %s %s %s%s%s%n", name.getOrDefault(c.node(), "#" + c.node().index()), num(b.getX()),
                        num(b.getY()), num(b.getWidth()), num(b.getHeight()), group == null ? "" : " in " + name.get(group),
                        b.labelCount() > 0 ? " label " + b.getLabel().getText() : "");
    }
    for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
      EdgeBox r = graph.getRealizer(c.edge());
      StringBuilder bends = new StringBuilder();
      for (BendCursor b = r.bends(); b.ok(); b.next()) {
        // The word bend comes only before the first pair, giving e.g. " bend 10 20 30 40".
        bends.append(bends.length() == 0 ? " bend" : "").append(' ').append(num(b.bend().getX())).append(' ').append(num(b.bend().getY()));
      }
      System.out.printf("edge %s %s%s%s%n", name.getOrDefault(c.edge().source(), "#" + c.edge().source().index()),
                        name.getOrDefault(c.edge().target(), "#" + c.edge().target().index()),
                        r.labelCount() > 0 ? " label " + r.getLabel().getText() : "", bends);
    }
  }

  private static String num(double d) {
    // Whole values print without a fraction, e.g. 100.0 as 100, while 12.5 stays 12.5.
    return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d);
  }
}
