package com.intellij.xdebugger.impl.parallelStacks;

import app.graph.Node;
import app.view.NodeBox;
import app.view.ViewGraph;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StackTreeLayouterTest {
  private static Node frameNode(ViewGraph graph, Node parent, double width, double weight, long threadId) {
    FrameRealizer box = new FrameRealizer();
    box.setData(new FrameNodeData(List.of(new FrameInfo("f" + threadId, weight)), List.of(new StackInfo(threadId))));
    box.setSize(width, 26);
    Node node = graph.createNode(box);
    if (parent != null) {
      graph.createEdge(parent, node);
    }
    return node;
  }

  private static List<Node> children(Node node) {
    List<Node> result = new ArrayList<>();
    node.outEdges().forEach(e -> result.add(e.target()));
    return result;
  }

  /** A wide parent over two narrow children of unequal widths, laid out in a second thread order. */
  @Test
  void wideParentOverTwoNarrowChildren() {
    ViewGraph graph = new ViewGraph();
    Node root = frameNode(graph, null, 300, 1, 1);
    Node a = frameNode(graph, root, 100, 1, 7);
    Node b = frameNode(graph, root, 50, 1, 9);
    Map<Long, Integer> order = new HashMap<>(Map.of(9L, 4, 7L, 8));
    new StackTreeLayouter(graph, order, false).doLayout(graph);

    assertEquals(List.of(b, a), children(root));
    NodeBox r = graph.getNodeBox(root), left = graph.getNodeBox(b), right = graph.getNodeBox(a);
    // the parent stays in its slot 0..300 and is centred over its children, which keep their spacing
    assertEquals(0.0, r.getX(), 1e-9);
    assertEquals(left.getX() + 50 + FrameRealizerKt.HORIZONTAL_DISTANCE, right.getX(), 1e-9);
    assertEquals(r.getX() + 150, (left.getX() + right.getX() + 100) / 2, 1e-9);
    // the tree grows from the root towards -y, one VERTICAL_DISTANCE between levels
    for (NodeBox child : List.of(left, right)) {
      assertEquals(r.getY(), child.getY() + child.getHeight() + FrameRealizerKt.VERTICAL_DISTANCE, 1e-9);
    }
    assertEquals(Map.of(9L, 0, 7L, 1), order);
  }

  /** Children sort by thread order; equal thread orders (here an unknown thread, 0) by subtree priority. */
  @Test
  void childrenByThreadOrderThenSubtreePriority() {
    ViewGraph graph = new ViewGraph();
    Node root = frameNode(graph, null, 60, 1, 1);
    Node a = frameNode(graph, root, 50, 1, 7);
    Node b = frameNode(graph, root, 50, 1, 9);
    Node c = frameNode(graph, root, 50, 1, 11);
    frameNode(graph, c, 50, 4, 11);
    Map<Long, Integer> order = new HashMap<>(Map.of(9L, 0, 7L, 1));
    new StackTreeLayouter(graph, order, false).doLayout(graph);

    assertEquals(List.of(c, b, a), children(root));
    assertEquals(Map.of(11L, 0, 9L, 1, 7L, 2), order);
    double lastRight = Double.NEGATIVE_INFINITY;
    for (Node child : children(root)) {
      assertEquals(true, graph.getNodeBox(child).getX() >= lastRight, "children left to right in sorted order");
      lastRight = graph.getNodeBox(child).getX() + 50;
    }
  }
}
