package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import org.junit.jupiter.api.Test;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CopyPasteTest {
  /**
   * J2 (Q3: the copy takes the selected edges with their end nodes): a ← b → c, b → d selected, d alone. The copy
   * action is enabled by the selection, puts the two edges with their three end nodes on the clipboard, and the paste
   * into a second graph builds the same structure with the geometry moved by the paste offset, bends and labels
   * included, the pasted part selected. Each end node is copied once, however many copied edges meet at it.
   */
  @Test
  void copySelectedEdgesAndPasteIntoSecondGraph() throws Exception {
    ViewGraph graph = new ViewGraph();
    Node a = node(graph, 0, 0, "a");
    Node b = node(graph, 100, 0, "b");
    Node c = node(graph, 200, 0, "c");
    Node d = node(graph, 100, 100, "d");
    Edge ba = graph.createEdge(b, a);
    Edge bc = graph.createEdge(b, c);
    graph.createEdge(b, d);
    graph.getRealizer(bc).appendBend(170, -50);
    graph.getRealizer(bc).addLabel("to c");
    Clipboard clipboard = new Clipboard("test");
    EditController controller = new EditController(graph, clipboard);
    assertFalse(controller.getCopyAction().isEnabled());
    graph.setSelected(ba, true);
    graph.setSelected(bc, true);
    graph.setSelected(d, true);
    assertTrue(controller.getCopyAction().isEnabled());

    controller.getCopyAction().actionPerformed(null);
    ViewGraph second = new ViewGraph();
    controller.setActiveView(second);
    controller.getPasteAction().actionPerformed(null);

    assertEquals(List.of("a 20 20", "b 120 20", "c 220 20"), names(second));
    assertEquals(List.of("b-a", "b-c"), edges(second));
    EdgeBox pasted = second.getRealizer(edgeTo(second, "c"));
    assertEquals(190, pasted.bends().bend().getX());
    assertEquals(-30, pasted.bends().bend().getY());
    assertEquals("to c", pasted.getLabel().getText());
    assertEquals(3, second.selectedNodes().size());
    assertEquals(2, second.selectedEdges().size());
    assertEquals(4, graph.nodeCount(), "the copied graph is left as it was");

    // S15: a flavor equal to the node flavor, not the same object, is served; another is refused.
    Object data = clipboard.getContents(null).getTransferData(new DataFlavor(NodeData.class, "nodes"));
    assertInstanceOf(NodeData.class, data);
    assertThrows(UnsupportedFlavorException.class, () -> clipboard.getContents(null).getTransferData(DataFlavor.stringFlavor));
    clipboard.setContents(new StringSelection("text"), null);
    controller.getPasteAction().actionPerformed(null);
    assertEquals(3, second.nodeCount(), "text on the clipboard pastes nothing");
  }

  private static Node node(ViewGraph graph, double x, double y, String text) {
    NodeBox box = new NodeBox() { };
    box.setLocation(x, y);
    box.setSize(40, 20);
    ShapeResult label = box.createLabel();
    label.setText(text);
    box.addLabel(label);
    return graph.createNode(box);
  }

  private static String name(ViewGraph graph, Node n) {
    return graph.getNodeBox(n).getLabel().getText();
  }

  private static List<String> names(ViewGraph graph) {
    List<String> names = new ArrayList<>();
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) {
      NodeBox box = graph.getNodeBox(c.node());
      names.add(name(graph, c.node()) + " " + (int) box.getX() + " " + (int) box.getY());
    }
    names.sort(null);
    return names;
  }

  private static List<String> edges(ViewGraph graph) {
    List<String> edges = new ArrayList<>();
    for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
      edges.add(name(graph, c.edge().source()) + "-" + name(graph, c.edge().target()));
    }
    edges.sort(null);
    return edges;
  }

  private static Edge edgeTo(ViewGraph graph, String target) {
    for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
      if (name(graph, c.edge().target()).equals(target)) {
        return c.edge();
      }
    }
    return null;
  }
}
