/*
 * Builds a LayoutGraph from a GraphFile, keeping only nodes that have a layer and edges between
 * known nodes. The node lists are collected per layer index. "before" constraints go through a
 * NodeOrder created over the finished graph and disposed once LayerEngine has run. Crossings are
 * counted on the file order first, then again after the engine reorders the layers in place.
 */
package example;

import app.graph.Node;
import app.util.ListCell;
import graph.layering.order.LayerEngine;
import graph.layering.order.LayerList;
import graph.layering.order.LayoutData;
import graph.layering.order.NodeOrder;
import graph.layering.order.OrderKeys;
import graphlib.layout.LayoutGraph;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** {@code graph-order FILE}: orders the layers of a layered graph to fewer edge crossings. */
final class GraphOrderCommand {
  private GraphOrderCommand() { }

  /**
   * Reads nodes with their layer and slot, edges and {@code before} constraints from FILE (GraphFile), runs the layer
   * strategy and prints each layer's order and the crossings before and after.
   */
  static void graphOrder(String[] args) throws Exception {
    GraphFile file = GraphFile.read(Path.of(args[0]));
    LayoutGraph graph = new LayoutGraph();
    LayoutData data = new LayoutData();
    Map<String, Node> nodes = new HashMap<>();
    Map<Node, String> names = new HashMap<>();
    List<List<Node>> layerNodes = new ArrayList<>();
    for (GraphFile.NodeLine line : file.nodes()) {
      // Nodes without a layer are left out, and known() then skips edges and constraints naming
      // them.
      if (line.layer() < 0) {
        System.out.println("skipped node " + line.name() + ": no layer");
        continue;
      }
      Node node = graph.createNode();
      nodes.put(line.name(), node);
      names.put(node, line.name());
      // Grows the outer list so the index exists. A first node on layer 3 creates layers 0 to 3,
      // and empty ones stay empty.
      while (layerNodes.size() <= line.layer()) {
        layerNodes.add(new ArrayList<>());
      }
      layerNodes.get(line.layer()).add(node);
      // A slot is recorded only when the line gives one.
      if (line.slot() >= 0) {
        data.setPrioritySlot(node, line.slot());
      }
    }
    for (GraphFile.EdgeLine line : file.edges()) {
      if (known(nodes, "edge " + line.from() + " " + line.to(), line.from(), line.to())) {
        graph.createEdge(nodes.get(line.from()), nodes.get(line.to()));
      }
    }
    NodeOrder order = OrderKeys.createNodeOrder(graph);
    for (String[] pair : file.before()) {
      if (known(nodes, "before " + pair[0] + " " + pair[1], pair[0], pair[1])) {
        order.placeBefore(nodes.get(pair[1]), nodes.get(pair[0]));
      }
    }
    LayerList layers = data.createLayerList();
    for (int i = 0; i < layerNodes.size(); i++) {
      // One layer per index, empty ones included, so layer i of the list is line layer i.
      layers.createLayer((byte) 0, i);
      for (Node node : layerNodes.get(i)) {
        layers.layerAt(i).getList().add(node);
      }
    }
    // Counted before the engine runs, on the order the nodes appear in the file.
    int before = LayerEngine.countCrossings(graph, layers);
    new LayerEngine().execute(graph, data, layers);
    order.dispose();
    for (int i = 0; i < layers.layerCount(); i++) {
      StringBuilder text = new StringBuilder("layer " + i + ":");
      // Walks the layer's cell list in its new order, mapping each node back to its name.
      for (ListCell c = layers.layerAt(i).getList().firstCell(); c != null; c = c.succ()) {
        text.append(' ').append(names.get((Node) c.getInfo()));
      }
      System.out.println(text);
    }
    System.out.println("crossings: " + before + " before, " + LayerEngine.countCrossings(graph, layers) + " after");
  }

  /**
   * Reports the first of the two names that is unknown and returns false.
   */
  private static boolean known(Map<String, Node> nodes, String what, String a, String b) {
    for (String name : new String[]{a, b}) {
      if (!nodes.containsKey(name)) {
        System.out.println("skipped " + what + ": unknown node " + name);
        return false;
      }
    }
    return true;
  }
}
