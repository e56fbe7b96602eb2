package app.view;

import app.graph.Node;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.graph.Edge;
import o.y.tree.GraphHierarchy;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** The canvas view in a window (needs a display). */
class DiagramViewTest {
  private JFrame frame;
  private ViewGraph graph;
  private DiagramView view;
  private ModeController modes;

  @BeforeEach
  void show() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    graph = new ViewGraph();
    node(0, 0, 100, 60);
    node(1400, 900, 100, 60);
    SwingUtilities.invokeAndWait(() -> {
      view = new DiagramView(graph);
      modes = new ModeController(new ViewStateManager(view.getViewManager()), new ClickController(), new EdgeCreationMode());
      frame = new JFrame();
      frame.add(view.getCanvasComponent());
      frame.setSize(500, 400);
      frame.setVisible(true);
    });
    idle();
  }

  @AfterEach
  void close() throws Exception {
    if (frame != null) {
      SwingUtilities.invokeAndWait(frame::dispose);
    }
  }

  Node node(double x, double y, double w, double h) {
    Node n = graph.createNode();
    graph.getNodeBox(n).setLocation(x, y);
    graph.getNodeBox(n).setSize(w, h);
    return n;
  }

  static void idle() throws Exception {
    SwingUtilities.invokeAndWait(() -> { });
  }

  /** A mouse event on the canvas at the world point (x, y); the view's zoom is 1 and its view point (0, 0). */
  void mouse(int id, double x, double y, int modifiers, int clicks) throws Exception {
    JComponent c = view.getCanvasComponent();
    SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
      modifiers | InputEvent.BUTTON1_DOWN_MASK, view.toViewX(x), view.toViewY(y), clicks, false, MouseEvent.BUTTON1)));
  }

  void drag(double x0, double y0, double x1, double y1) throws Exception {
    mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 0, 1);
    for (int i = 1; i <= 4; i++) {
      mouse(MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0, 0);
    }
    mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 0, 1);
  }

  void click(double x, double y, int modifiers, int count) throws Exception {
    for (int i = 1; i <= count; i++) {
      mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers, i);
      mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers, i);
      mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers, i);
    }
  }

  /** Waits out the double-click interval, after which the click controller completes a held click. */
  static void clickSettles() throws Exception {
    Object interval = java.awt.Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
    Thread.sleep((interval instanceof Integer ? (Integer) interval : 500) + 200);
    idle();
  }

  /**
   * Fit content, plain and animated, brings the graph's bounds into the visible area, centred; zooming in loses
   * them, the fit toggle gives back the zoom it left; the page-down scroll action moves the view point by half
   * the visible height.
   */
  @Test
  void zoomFitAndScroll() throws Exception {
    Rectangle2D content = new Rectangle2D.Double(0, 0, 1500, 960);
    SwingUtilities.invokeAndWait(() -> view.fitContent(false));
    Rectangle visible = view.getVisibleRect();
    assertTrue(visible.contains(content), visible + " holds " + content);
    assertEquals(content.getCenterX(), visible.getCenterX(), 2 / view.getZoom());
    double fitted = view.getZoom();

    SwingUtilities.invokeAndWait(() -> view.setZoom(1));
    assertTrue(!view.getVisibleRect().contains(content));
    SwingUtilities.invokeAndWait(() -> view.fitContent(true));
    for (int i = 0; i < 100 && view.manager.isAnimating(); i++) {
      Thread.sleep(20);
    }
    idle();
    assertEquals(fitted, view.getZoom(), 1e-9);
    assertTrue(view.getVisibleRect().contains(content));

    NavigationComponent navigation = new NavigationComponent(view);
    navigation.putClientProperty("NavigationComponent.AnimateFitContent", "false");
    FitContentAction toggle = new FitContentAction(navigation, null);
    SwingUtilities.invokeAndWait(() -> view.setZoom(3));
    SwingUtilities.invokeAndWait(() -> toggle.actionPerformed(new ActionEvent(view, 0, "")));
    assertEquals(fitted, view.getZoom(), 1e-9);
    SwingUtilities.invokeAndWait(() -> toggle.actionPerformed(new ActionEvent(view, 0, "")));
    assertEquals(3, view.getZoom(), 1e-9);

    double y = view.getViewPoint().getY();
    int height = view.getVisibleRect().height;
    SwingUtilities.invokeAndWait(() -> view.getCanvasComponent().getActionMap().get("SCROLL_DOWN")
      .actionPerformed(new ActionEvent(view.getCanvasComponent(), 0, "")));
    assertEquals(y + height / 2.0, view.getViewPoint().getY(), 2 / view.getZoom());
  }

  /**
   * In the edge mode a drag from a node to another creates one edge, showing the edge being drawn meanwhile; a drag
   * from a node to empty canvas creates none.
   */
  @Test
  void dragFromNodeToNodeCreatesAnEdge() throws Exception {
    Node a = graph.getNodeArray()[0];
    Node b = node(300, 0, 100, 60);
    SwingUtilities.invokeAndWait(() -> modes.applyMode(ModeController.CREATE_EDGES, view));
    mouse(MouseEvent.MOUSE_PRESSED, 50, 30, 0, 1);
    mouse(MouseEvent.MOUSE_DRAGGED, 200, 30, 0, 0);
    assertTrue(view.getDrawables().stream().anyMatch(d -> d instanceof ConnectorView));
    mouse(MouseEvent.MOUSE_DRAGGED, 350, 30, 0, 0);
    mouse(MouseEvent.MOUSE_RELEASED, 350, 30, 0, 1);
    assertEquals(1, graph.edgeCount());
    Edge e = graph.firstEdge();
    assertEquals(a, e.source());
    assertEquals(b, e.target());
    assertTrue(view.getDrawables().isEmpty());

    drag(50, 30, 200, 300);
    assertEquals(1, graph.edgeCount());
  }

  /**
   * A node dragged to 3 below the distance guide of two stacked nodes snaps onto it (the gap below the second node
   * repeats the gap between them), and the guides show while the drag lasts; far from any guide it stays where dropped.
   */
  @Test
  void draggedNodeSnapsToTheGuide() throws Exception {
    Node b = node(0, 110, 100, 60);
    Node c = node(600, 600, 100, 60);
    mouse(MouseEvent.MOUSE_PRESSED, 650, 630, 0, 1);
    mouse(MouseEvent.MOUSE_DRAGGED, 640, 620, 0, 0);
    mouse(MouseEvent.MOUSE_DRAGGED, 63, 253, 0, 0);
    assertFalse(view.getDrawables().isEmpty());
    mouse(MouseEvent.MOUSE_RELEASED, 63, 253, 0, 1);
    // a: 0..60, b: 110..170, gap 50: c's top snaps to 220; its left (13) is more than 6 from any line.
    assertEquals(220, graph.getNodeBox(c).getY(), 1e-9);
    assertEquals(13, graph.getNodeBox(c).getX(), 1e-9);
    assertTrue(view.getDrawables().isEmpty());

    drag(63, 250, 463, 330);
    assertEquals(413, graph.getNodeBox(c).getX(), 1e-9);
    assertEquals(300, graph.getNodeBox(c).getY(), 1e-9);
  }

  /** A click selects the node it hits alone, a shift-click adds another, a click on another selects that alone. */
  @Test
  void clickSelectsShiftClickAdds() throws Exception {
    Node a = graph.getNodeArray()[0];
    Node b = graph.getNodeArray()[1];
    click(50, 30, 0, 1);
    clickSettles();
    assertTrue(graph.isNodeSelected(a));
    click(1450, 930, InputEvent.SHIFT_DOWN_MASK, 1);
    clickSettles();
    assertTrue(graph.isNodeSelected(a) && graph.isNodeSelected(b));
    click(1450, 930, 0, 1);
    clickSettles();
    assertFalse(graph.isNodeSelected(a));
    assertTrue(graph.isNodeSelected(b));
  }

  /** A double-click on a node's label opens its editor; Enter commits the text into the label. */
  @Test
  void labelEditedAndCommitted() throws Exception {
    NodeBox box = graph.getNodeBox(graph.getNodeArray()[0]);
    ShapeResult label = box.createLabel();
    label.setText("old");
    box.addLabel(label);
    click(50, 30, 0, 2);
    LabelEditor editor = view.getLabelEditor();
    assertNotNull(editor);
    assertTrue(editor.isActive());
    SwingUtilities.invokeAndWait(() -> {
      editor.getTextComponent().setText("new text");
      editor.getTextComponent().dispatchEvent(new KeyEvent(editor.getTextComponent(), KeyEvent.KEY_RELEASED,
        System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
    });
    assertFalse(editor.isActive());
    assertEquals("new text", label.getText());
  }

  /**
   * A click on a group's handle closes it: its member leaves the view graph with the member's edge and the group
   * shrinks; a second click opens it again with the member, the edge and the group's size back.
   */
  @Test
  void groupClosedAndReopened() throws Exception {
    Node b = graph.getNodeArray()[1];
    GraphHierarchy hierarchy = new GraphHierarchy(graph);
    Node group = hierarchy.createNode(null);
    graph.getNodeBox(group).setLocation(-20, -40);
    graph.getNodeBox(group).setSize(200, 150);
    hierarchy.setGroupNode(group, true);
    Node member = hierarchy.createNode(group);
    graph.getNodeBox(member).setLocation(20, 80);
    graph.getNodeBox(member).setSize(60, 20);
    graph.createEdge(member, b);
    click(-15, -35, 0, 1);
    assertEquals(3, graph.nodeCount());
    assertEquals(0, graph.edgeCount());
    assertEquals(GraphActions.FOLDER_WIDTH, graph.getNodeBox(group).getWidth());
    assertEquals(null, member.getGraph());
    click(-15, -35, 0, 1);
    assertEquals(4, graph.nodeCount());
    assertEquals(1, graph.edgeCount());
    assertEquals(group, hierarchy.parentOf(member));
    assertEquals(200, graph.getNodeBox(group).getWidth());
    assertTrue(graph.getBoundingBox().contains(20, 80));
  }
}
