/*
 * Tests selection in a view graph through the static helpers and the graph's own selection calls.
 * A recording listener writes each add or remove as "+" or "-" followed by the element's simple
 * class name, each update as "~" and each reset as "reset", so the event list shows exact order
 * and count. The second test builds a nested group hierarchy and checks which unselected nodes,
 * groups and bends the group walk puts into its three output lists.
 */
package app.view;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.graph.ObjectList;
import o.graph.Cursor;
import o.y.tree.GraphHierarchy;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SelectionTest {
  /**
   * J7 (Q2: "has ports" is "its realizer has bends", the group walk follows out-edges): selecting a node with its
   * edges selects the node and the bends of its edges, not the edges; each change reaches the listeners once, and
   * unselectAll resets them. The five kinds of items are selected through one call and read back.
   */
  @Test
  void nodesEdgesBendsAndTheirEvents() {
    ViewGraph graph = new ViewGraph();
    Node a = graph.createNode();
    Node b = graph.createNode();
    Node c = graph.createNode();
    Edge ab = graph.createEdge(a, b);
    Edge ca = graph.createEdge(c, a);
    // The bend on ab lies on an out-edge of a and the bend on ca on an in-edge, and both get
    // selected with a, so both edge directions count here.
    Bend bend = graph.getRealizer(ab).appendBend(10, 10);
    Bend bend2 = graph.getRealizer(ca).appendBend(20, 20);
    List<String> events = new ArrayList<>();
    graph.addSelectionListener(new SelectionListener() {
      public void onAdd(SelectionItem item) {
        events.add("+" + item.getElement().getClass().getSimpleName());
      }

      public void onRemove(SelectionItem item) {
        events.add("-" + item.getElement().getClass().getSimpleName());
      }

      public void onUpdate(SelectionItem item) {
        events.add("~");
      }

      public void reset() {
        events.add("reset");
      }
    });

    // The node is announced first, then the bends of its edges.
    SelectionHelper.selectNodeWithEdges(graph, a);
    assertTrue(graph.isNodeSelected(a) && graph.isSelected(bend) && graph.isSelected(bend2));
    assertTrue(SelectionHelper.noEdgesSelected(graph));
    assertFalse(SelectionHelper.noNodesSelected(graph));
    assertEquals(List.of("+Node", "+Bend", "+Bend"), events);
    // The node is already selected, so the event count stays at three.
    graph.setSelected(a, true);
    assertEquals(3, events.size(), "selecting a selected node tells no one");
    SelectionHelper.deselectNodeWithEdges(graph, a);
    assertFalse(graph.isSelected(bend) || graph.isSelected(bend2) || graph.isNodeSelected(a));
    assertEquals(List.of("+Node", "+Bend", "+Bend", "-Node", "-Bend", "-Bend"), events);

    ShapeResult label = graph.getNodeBox(b).createLabel();
    graph.getNodeBox(b).addLabel(label);
    PortBox port = new PortBox(graph.getNodeBox(c));
    // Each of the five item kinds goes through the same setItemSelected call, and containsItem
    // must report each one afterwards.
    for (Object item : new Object[]{c, ab, bend, label, port}) {
      SelectionHelper.setItemSelected(graph, item, true);
      assertTrue(SelectionHelper.containsItem(graph, item), item.toString());
    }
    // An object that is not a graph item is reported as not contained instead of throwing.
    assertFalse(SelectionHelper.containsItem(graph, "text"));
    assertEquals(List.of(label), items(graph.selectedLabels()));
    assertEquals(List.of(c), items(graph.selectedNodes()));
    events.clear();
    // unselectAll sends a single reset rather than one remove per selected item.
    graph.unselectAll();
    assertEquals(List.of("reset"), events);
    SelectionHelper.selectAll(graph);
    // selectAll selects all three nodes and the bends, while edges stay unselected.
    assertEquals(3, graph.selectedNodes().size());
    assertTrue(graph.isSelected(bend) && SelectionHelper.noEdgesSelected(graph));
  }

  /**
   * For each selected node, the group walk gathers the unselected members of a selected group, the unselected bends of
   * out-edges between its members, and an unselected group above a selected node; a selected bend stays out.
   */
  @Test
  void groupSelectionCollectsWhatASelectedGroupHolds() {
    // The moves below nest a and group h inside g, put b inside h and put d inside k; outside
    // belongs to no group.
    ViewGraph graph = new ViewGraph();
    GraphHierarchy hierarchy = new GraphHierarchy(graph);
    Node g = graph.createNode();
    Node a = graph.createNode();
    Node h = graph.createNode();
    Node b = graph.createNode();
    Node outside = graph.createNode();
    Node k = graph.createNode();
    Node d = graph.createNode();
    for (Node group : new Node[]{g, h, k}) {
      hierarchy.setGroupNode(group, true);
    }
    move(hierarchy, g, a, h);
    move(hierarchy, h, b);
    move(hierarchy, k, d);
    // The edge a to b runs between members of g, so its bend is collected. The edge a to outside
    // leaves g, so its bend is not. The bend on b to a is selected first and so stays out.
    Bend inner = graph.getRealizer(graph.createEdge(a, b)).appendBend(1, 1);
    graph.getRealizer(graph.createEdge(a, outside)).appendBend(2, 2);
    Bend selected = graph.getRealizer(graph.createEdge(b, a)).appendBend(3, 3);
    // The selected items are group g, node d inside the unselected group k, and one bend.
    graph.setSelected(g, true);
    graph.setSelected(d, true);
    graph.setSelected(selected, true);

    NodeList unselected = new NodeList();
    NodeList groups = new NodeList();
    BendList bends = new BendList();
    SelectionHelper.processGroupSelection(graph, unselected, groups, bends);
    // The walk lists a and h, then b inside h, so it follows nested groups down.
    assertEquals(List.of(a, h, b), items(unselected.cursor()));
    // k is gathered as an unselected group above the selected d; g is selected and so is not
    // listed.
    assertEquals(List.of(k), items(groups.cursor()));
    assertEquals(List.of(inner), items(bends.cursor()));
  }

  private static void move(GraphHierarchy hierarchy, Node group, Node... nodes) {
    NodeList list = new NodeList();
    for (Node n : nodes) {
      list.add(n);
    }
    hierarchy.moveToGroup(list, group);
  }

  /**
   * Drains the cursor from its current position to the end and leaves it exhausted.
   */
  private static List<Object> items(Cursor c) {
    List<Object> items = new ArrayList<>();
    for (; c.ok(); c.next()) {
      items.add(c.current());
    }
    return items;
  }
}
