/*
 * Checks that EditHistory records graph changes as steps that its undo and redo actions or methods
 * take back and replay one at a time: node and edge creation and removal, hierarchy edge ends set
 * and removed, and a group closed and opened between firePreEvent and firePostEvent. Redo is
 * offered only for undone steps, until a new change is made.
 */
package app.view;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import o.y.tree.GraphHierarchy;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import javax.swing.Action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditHistoryTest {
  /**
   * Sets ignore order, so a graph restored by undo matches even when its elements come back in
   * another order.
   */
  private static Set<Object> contents(Graph graph) {
    Set<Object> all = new HashSet<>();
    graph.nodes().forEach(all::add);
    graph.edges().forEach(all::add);
    return all;
  }

  /**
   * Asserting enabled first makes every press also check that the action has a step to take.
   */
  private static void press(Action action) {
    assertTrue(action.isEnabled());
    action.actionPerformed(null);
  }

  @Test
  void undoAndRedoOfNodeAndEdgeCreationAndRemovalRestoreTheGraph() {
    Graph graph = new Graph();
    EditHistory history = new EditHistory(graph);
    Action undo = history.getUndoAction();
    Action redo = history.getRedoAction();
    assertFalse(undo.isEnabled());
    assertFalse(redo.isEnabled());

    Node a = graph.createNode();
    Node b = graph.createNode();
    Edge ab = graph.createEdge(a, b);
    Set<Object> built = contents(graph);
    assertTrue(undo.isEnabled());
    assertFalse(redo.isEnabled());

    // a node removed with its edge is one step
    graph.removeNode(b);
    assertEquals(Set.of(a), contents(graph));
    press(undo);
    assertEquals(built, contents(graph));
    // Undo brings back the same node and edge objects, so ab still ends at b.
    assertSame(b, ab.target());
    assertTrue(redo.isEnabled());
    press(redo);
    assertEquals(Set.of(a), contents(graph));
    assertFalse(redo.isEnabled());
    press(undo);

    // Each creation is a step of its own: this takes back ab, the next two b and a.
    press(undo);
    assertEquals(Set.of(a, b), contents(graph));
    press(undo);
    press(undo);
    assertEquals(0, graph.nodeCount());
    assertFalse(undo.isEnabled());
    // Three redos replay a, b and ab, leaving the removal of b after them.
    press(redo);
    press(redo);
    press(redo);
    assertEquals(built, contents(graph));
    assertTrue(redo.isEnabled(), "the removal of b is still to redo");

    // a new change drops what was undone
    press(undo);
    graph.createNode();
    assertFalse(redo.isEnabled());
  }

  @Test
  void recordedEdgeEndsComeBackWithUndo() {
    Graph graph = new Graph();
    GraphHierarchy hierarchy = new GraphHierarchy(graph);
    EditHistory history = new EditHistory(graph);
    Node folder = graph.createNode();
    Node other = graph.createNode();
    Node inner = hierarchy.createInnerGraph(folder).createNode();
    Edge e = graph.createEdge(other, folder);

    // e joins other and folder in the graph; put records inner, inside folder's inner graph, as
    // e's target.
    hierarchy.put(e, other, inner);
    assertSame(inner, hierarchy.getTarget(e));
    // Undoing the put makes e no longer traversable in the hierarchy.
    history.undo();
    assertFalse(hierarchy.isTraversable(e));
    history.redo();
    assertSame(inner, hierarchy.getTarget(e));

    hierarchy.remove(e);
    assertNull(hierarchy.getSource(e));
    history.undo();
    assertSame(other, hierarchy.getSource(e));
    assertSame(inner, hierarchy.getTarget(e));
    history.redo();
    assertFalse(hierarchy.isTraversable(e));
  }

  @Test
  void undoAndRedoOfGroupCloseAndOpenRestoreTheGroup() {
    ViewGraph graph = new ViewGraph();
    GraphHierarchy hierarchy = new GraphHierarchy(graph);
    EditHistory history = new EditHistory(graph);
    Node group = hierarchy.createNode(null);
    graph.getNodeBox(group).setSize(200, 150);
    hierarchy.setGroupNode(group, true);
    Node member = hierarchy.createNode(group);
    graph.createEdge(member, graph.createNode());
    // Each run toggles the group open or closed between firePreEvent and firePostEvent, and the
    // history takes each run as one step.
    Runnable handle = () -> {
      graph.firePreEvent();
      if (GraphActions.isClosed(hierarchy, group)) {
        GraphActions.open(graph, group);
      } else {
        GraphActions.close(graph, hierarchy, group);
      }
      graph.firePostEvent();
    };
    Consumer<Boolean> assertClosed = closed -> {
      assertEquals(closed, GraphActions.isClosed(hierarchy, group));
      assertEquals(closed ? null : graph, member.getGraph());
      assertEquals(closed ? 0 : 1, graph.edgeCount());
      assertEquals(closed ? GraphActions.FOLDER_WIDTH : 200, graph.getNodeBox(group).getWidth());
    };

    // Close then open; the undo takes back the open, closing the group again.
    handle.run();
    handle.run();
    history.undo();
    assertClosed.accept(true);
    history.redo();
    assertClosed.accept(false);
    // Two undos take back the open and then the close, leaving it open.
    history.undo();
    history.undo();
    assertClosed.accept(false);
    history.redo();
    assertClosed.accept(true);
    history.undo();
    handle.run();
    assertClosed.accept(true);
    handle.run();
    history.undo();
    // The handle reads the state undo restored: the group is closed here, so this opens it.
    handle.run();
    assertClosed.accept(false);
  }
}
