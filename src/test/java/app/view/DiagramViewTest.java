package app.view;

import app.graph.Node;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/** The canvas view in a window (needs a display). */
class DiagramViewTest {
  private JFrame frame;
  private ViewGraph graph;
  private DiagramView view;

  @BeforeEach
  void show() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    graph = new ViewGraph();
    node(0, 0, 100, 60);
    node(1400, 900, 100, 60);
    SwingUtilities.invokeAndWait(() -> {
      view = new DiagramView(graph);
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
}
