/*
 * Tests GraphHierarchy, which groups the nodes of a Graph, along with HierarchyTreeModel, whose
 * children and events must track the changes, and HierarchyTransferHandler, which moves nodes by
 * dropped tree paths. JUnit makes a new instance per test, so each test starts from the same
 * fixture: group holding b, and a at the top level. The tree tests record events as short strings,
 * checking the kind, depth and index of each as well as the children afterwards. The other tests
 * check the data providers found under the hierarchy's keys and the subtree walk that collects
 * nodes for removal.
 */
package o.y.tree;

import app.geom.Point;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.view.ViewGraph;
import graphlib.base.DataProvider;
import org.junit.jupiter.api.Test;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GraphHierarchyTest {
  private final Graph graph = new Graph();
  private final GraphHierarchy hierarchy = new GraphHierarchy(graph);
  /**
   * Fields are set in declaration order, so group is created before the constructor runs and comes
   * before a in graph order, which the child indices below rely on.
   */
  private final Node group = hierarchy.createNode(null);
  private final Node a;
  private final Node b;

  GraphHierarchyTest() {
    hierarchy.setGroupNode(group, true);
    a = hierarchy.createNode(null);
    b = hierarchy.createNode(group);
  }

  /** Each tree event as "kind path indices children", read from the model as the listener gets it. */
  private static List<String> record(HierarchyTreeModel model) {
    List<String> events = new ArrayList<>();
    model.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) { events.add("changed " + text(e)); }
      public void treeNodesInserted(TreeModelEvent e) { events.add("inserted " + text(e)); }
      public void treeNodesRemoved(TreeModelEvent e) { events.add("removed " + text(e)); }
      public void treeStructureChanged(TreeModelEvent e) { events.add("structure " + text(e)); }
    });
    return events;
  }

  private static String text(TreeModelEvent e) {
    // The path count is the depth of the parent. For example, adding c to group, where b already
    // sits, gives "2 [1]": the path is graph then group, and c takes index 1.
    return e.getTreePath().getPathCount() + " " + Arrays.toString(e.getChildIndices());
  }

  /**
   * Reads through the model's own getChildCount and getChild, so the list is what a JTree would
   * show.
   */
  private static List<Object> children(HierarchyTreeModel model, Object parent) {
    List<Object> list = new ArrayList<>();
    for (int i = 0; i < model.getChildCount(parent); i++) {
      list.add(model.getChild(parent, i));
    }
    return list;
  }

  @Test
  void treeModelFollowsInsertsRemovalsAndMoves() {
    HierarchyTreeModel model = new HierarchyTreeModel(hierarchy);
    List<String> events = record(model);
    // The graph itself is the tree's root, and top-level nodes are its children.
    assertEquals(List.of(group, a), children(model, graph));
    assertEquals(List.of(b), children(model, group));
    assertTrue(model.isLeaf(a));
    assertFalse(model.isLeaf(group));

    Node c = hierarchy.createNode(group);
    assertEquals("inserted 2 [1]", events.get(0));
    assertEquals(List.of(b, c), children(model, group));

    NodeList moved = new NodeList();
    moved.add(a);
    // a leaves the root from index 1, behind group, so the move is reported as one removal and one
    // insertion, not as a structure change.
    hierarchy.moveToGroup(moved, group);
    // children stand in graph order, and a comes before b and c
    assertEquals(List.of("removed 1 [1]", "inserted 2 [0]"), events.subList(1, 3));
    assertSame(group, hierarchy.parentOf(a));
    assertEquals(List.of(a, b, c), children(model, group));

    // Removing b through the graph, not the hierarchy, still reaches the model: b was child 1 of
    // group, after a.
    graph.removeNode(b);
    assertEquals("removed 2 [1]", events.get(3));
    assertEquals(List.of(a, c), children(model, group));

    // a re-inserted node returns to its group, at the graph's end
    graph.reInsertNode(b);
    assertEquals("inserted 2 [2]", events.get(4));
    assertEquals(List.of(a, c, b), children(model, group));

    // a group removed with its members is one batch: one structure change, after which the model is rebuilt
    hierarchy.removeNode(group);
    assertEquals("structure 1 []", events.get(5));
    // Exactly six events, so no per-node removals follow the structure change.
    assertEquals(6, events.size());
    assertEquals(List.of(), children(model, graph));
    // The group's members a, b and c went with it, which leaves the graph empty.
    assertEquals(0, graph.nodeCount());
  }

  @Test
  void dropOfATreePathMovesItsNodeIntoTheGroup() throws Exception {
    HierarchyTreeModel model = new HierarchyTreeModel(hierarchy);
    List<String> events = record(model);
    JTree tree = new JTree(model);
    HierarchyTransferHandler handler = new HierarchyTransferHandler(hierarchy);
    tree.setSelectionPath(new TreePath(new Object[]{graph, a}));
    // The transferable carries the selected paths under TreePathTransferable.flavor, and the same
    // paths are dropped below.
    Transferable dragged = handler.createTransferable(tree);
    TreePath[] paths = (TreePath[]) dragged.getTransferData(TreePathTransferable.flavor);

    // A refused drop returns false and fires no event, as the exact event list checked below
    // shows.
    assertFalse(handler.drop(paths, new TreePath(new Object[]{graph, b})), "b is no group");
    assertTrue(handler.drop(paths, new TreePath(new Object[]{graph, group})));
    assertSame(group, hierarchy.parentOf(a));
    assertEquals(List.of("removed 1 [1]", "inserted 2 [0]"), events);

    // back to the top level by a drop onto the root; a group does not move into itself
    assertTrue(handler.drop(paths, new TreePath(graph)));
    assertEquals(null, hierarchy.parentOf(a));
    // Dropping group onto its own path still returns true, yet group stays at the top level.
    assertTrue(handler.drop(new TreePath[]{new TreePath(new Object[]{graph, group})}, new TreePath(new Object[]{graph, group})));
    assertEquals(null, hierarchy.parentOf(group));
  }

  @Test
  void dataProvidersAnswerFromTheHierarchy() {
    DataProvider parents = graph.getDataProvider(GraphHierarchy.PARENT_NODE_KEY);
    DataProvider groups = graph.getDataProvider(GraphHierarchy.GROUP_NODE_KEY);
    assertSame(group, parents.get(b));
    assertEquals(null, parents.get(a));
    assertTrue(groups.getBool(group));
    // For a node that is not a group, the provider gives Boolean.FALSE, not null.
    assertEquals(Boolean.FALSE, groups.get(b));

    ViewGraph view = new ViewGraph();
    new GraphHierarchy(view);
    Node n = view.createNode();
    view.getNodeBox(n).setLocation(3, 4);
    // The location comes back as a Point with the node box's coordinates (3, 4) as doubles.
    Point p = (Point) view.getDataProvider(GraphHierarchy.NODE_LOCATION_KEY).get(n);
    assertEquals(3.0, p.getX());
    assertEquals(4.0, p.getY());
  }

  @Test
  void removalCollectorGathersTheSubtree() {
    Node inner = hierarchy.createNode(group);
    hierarchy.setGroupNode(inner, true);
    Node deep = hierarchy.createNode(inner);
    NodeList doomed = new NodeList();
    // Collecting removes nothing. The expected order lists each node before its members: group,
    // then b and inner, then deep.
    hierarchy.collectSubtree(group, new RemovalCollector(hierarchy, doomed));
    List<Node> collected = new ArrayList<>();
    doomed.cursor().forEach(collected::add);
    assertEquals(List.of(group, b, inner, deep), collected);
    assertTrue(hierarchy.isInGroup(group, deep));
    // getPath runs from the graph root down to deep's parent, without deep itself.
    assertEquals(List.of(graph, group, inner), Arrays.asList(hierarchy.getPath(deep)));
  }
}
