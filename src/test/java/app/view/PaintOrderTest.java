package app.view;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import o.y.tree.GraphHierarchy;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class PaintOrderTest {
  /**
   * J12: top-level group g holds a and group h, h holds b; c is top-level; edges c→a and a→b. Paint order goes by
   * hierarchy depth, each level in tree order with its edges after its nodes, so what a group holds lies over it;
   * hit order is its reverse, each node's label before the node. A hit finds the front-most element at a point.
   */
  @Test
  void nestedGroupsPaintBackToFrontAndHitFrontToBack() {
    ViewGraph graph = new ViewGraph();
    GraphHierarchy hierarchy = new GraphHierarchy(graph);
    Node g = node(graph, "g", 0, 0, 300, 200);
    Node a = node(graph, "a", 20, 40, 60, 30);
    Node h = node(graph, "h", 120, 40, 160, 140);
    Node b = node(graph, "b", 160, 80, 80, 40);
    Node c = node(graph, "c", 400, 40, 60, 30);
    hierarchy.setGroupNode(g, true);
    hierarchy.setGroupNode(h, true);
    move(hierarchy, g, a, h);
    move(hierarchy, h, b);
    Edge ca = graph.createEdge(c, a);
    Edge ab = graph.createEdge(a, b);
    LayerRenderer renderer = new LayerRenderer();
    NodeSorter sorter = new NodeSorter(renderer);

    assertEquals(List.of(g, c, a, h, ca, b, ab), list(sorter.orderedIterator(graph, ElementOrder.NODES | ElementOrder.EDGES)));
    assertEquals(List.of(ab, b, ca, h, a, c, g), list(sorter.reverseIterator(graph, ElementOrder.NODES | ElementOrder.EDGES)));
    BoundsHolder labelOfB = graph.getNodeBox(b).getLabel();
    BoundsHolder labelOfH = graph.getNodeBox(h).getLabel();
    assertEquals(List.of(labelOfB, b, labelOfH, h), list(sorter.reverseIterator(graph, ElementOrder.NODES | ElementOrder.NODE_LABELS)).subList(0, 4));
    assertEquals(List.of(h, labelOfH, b, labelOfB), list(sorter.orderedIterator(graph, ElementOrder.NODES | ElementOrder.NODE_LABELS)).subList(6, 10));

    assertSame(b, renderer.hit(graph, 165, 85));
    assertSame(labelOfB, renderer.hit(graph, 200, 100));
    assertSame(h, renderer.hit(graph, 130, 170));
    assertSame(g, renderer.hit(graph, 10, 190));
    assertSame(ca, renderer.hit(graph, 240, 55));
    assertNull(renderer.hit(graph, 350, 190));
  }

  private static Node node(ViewGraph graph, String name, double x, double y, double w, double h) {
    NodeBox box = new NodeBox() { };
    box.setLocation(x, y);
    box.setSize(w, h);
    ShapeResult label = box.createLabel();
    label.setText(name);
    box.addLabel(label);
    return graph.createNode(box);
  }

  private static void move(GraphHierarchy hierarchy, Node group, Node... nodes) {
    NodeList list = new NodeList();
    for (Node n : nodes) {
      list.add(n);
    }
    hierarchy.moveToGroup(list, group);
  }

  private static List<Object> list(Iterator it) {
    List<Object> list = new ArrayList<>();
    it.forEachRemaining(list::add);
    return list;
  }
}
