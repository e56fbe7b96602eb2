package app.view;

import app.graph.Node;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PaintingTest {
  private static final int WHITE = Color.WHITE.getRGB();

  /**
   * J11: the drawables and painters draw into an image. A composite of a box and an arrow has the union of their
   * bounds without growing the box's own rectangle (S17); the three painters paint the shape, the overlay and the
   * labels as their kind says; an edge paints its route with the arrow at the target box's border.
   */
  @Test
  void primitivesDrawIntoAnImage() {
    Rectangle boxBounds = new Rectangle(50, 50, 10, 10);
    Drawable box = new Drawable() {
      public Rectangle getBounds() {
        return boxBounds;
      }

      public void paint(Graphics2D g) {
        g.fill(boxBounds);
      }
    };
    CompositeShape composite = new CompositeShape();
    composite.addChild(box);
    composite.addChild(new ArrowGlyph());
    assertEquals(new Rectangle(-10, -6, 70, 66), composite.getBounds());
    assertEquals(new Rectangle(50, 50, 10, 10), boxBounds);
    BufferedImage image = image();
    Graphics2D g = image.createGraphics();
    g.setColor(Color.BLACK);
    g.translate(20, 20);
    composite.paint(g);
    assertEquals(Color.BLACK.getRGB(), image.getRGB(75, 75));
    assertTrue(ink(image, 10, 14, 19, 26) > 0, "arrow legs left of the tip at (20, 20)");

    ViewGraph graph = new ViewGraph();
    NodeBox node = box(graph, 10, 10, "Start");
    NodeBox other = box(graph, 10, 110, null);
    app.geom.Rect label = node.getLabel().getBox();
    for (AbstractPainter painter : new AbstractPainter[]{new BasePainter(), new OverlayPainter(), new ShapePainter()}) {
      BufferedImage out = image();
      Graphics2D pg = out.createGraphics();
      painter.paintBackground(node, pg);
      int inside = out.getRGB(14, 14);
      boolean border = out.getRGB(10, 30) == Color.BLACK.getRGB();
      boolean text = dark(out, label) > 0;
      String kind = painter.getClass().getSimpleName();
      boolean overlay = painter instanceof OverlayPainter;
      assertEquals(!overlay, inside == AbstractPainter.FILL.getRGB(), kind);
      assertEquals(overlay, inside != AbstractPainter.FILL.getRGB() && inside != WHITE, kind);
      assertEquals(!overlay, border, kind);
      assertEquals(painter instanceof ShapePainter, text, kind);
    }

    graph.createEdge(node.getNode(), other.getNode());
    BufferedImage edges = image();
    graph.getRealizer(graph.firstEdge()).paint(edges.createGraphics());
    assertNotEquals(WHITE, edges.getRGB(60, 80), "route between the boxes");
    assertEquals(0, ink(edges, 55, 111, 65, 140), "nothing inside the target box");
    assertTrue(ink(edges, 52, 100, 58, 109) > 0 && ink(edges, 62, 100, 68, 109) > 0, "arrow legs above the target border");
  }

  private static NodeBox box(ViewGraph graph, double x, double y, String text) {
    NodeBox box = new NodeBox() { };
    box.setLocation(x, y);
    box.setSize(100, 40);
    if (text != null) {
      ShapeResult label = box.createLabel();
      label.setText(text);
      box.addLabel(label);
    }
    Node n = graph.createNode(box);
    return graph.getNodeBox(n);
  }

  private static BufferedImage image() {
    BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 200, 200);
    return image;
  }

  /** How many pixels of the label's box are dark (text). */
  private static int dark(BufferedImage image, app.geom.Rect r) {
    int dark = 0;
    for (int x = (int) r.getX(); x < r.maxX; x++) {
      for (int y = (int) r.getY(); y < r.maxY; y++) {
        Color c = new Color(image.getRGB(x, y));
        if (c.getRed() + c.getGreen() + c.getBlue() < 300) {
          dark++;
        }
      }
    }
    return dark;
  }

  /** How many pixels of the rectangle from (x0, y0) to (x1, y1), both included, are not white. */
  private static int ink(BufferedImage image, int x0, int y0, int x1, int y1) {
    int ink = 0;
    for (int x = x0; x <= x1; x++) {
      for (int y = y0; y <= y1; y++) {
        if (image.getRGB(x, y) != WHITE) {
          ink++;
        }
      }
    }
    return ink;
  }
}
