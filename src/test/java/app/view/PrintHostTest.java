package app.view;

import app.graph.Node;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class PrintHostTest {
  /**
   * A page with a title bar over a graph of one 100 x 50 node at scale 2: the bar spans the imageable width at the
   * top; the node covers 200 x 100 points from the upper left of the area below the bar, and not one point more.
   */
  @Test
  void labelPageAtTheScaleAsked() {
    ViewGraph graph = new ViewGraph();
    Node n = graph.createNode();
    graph.getNodeBox(n).setLocation(30, 40);
    graph.getNodeBox(n).setSize(100, 50);
    PrintHost host = new PrintHost(new DiagramView(graph));
    host.setScale(2);
    PrintableLabel title = new PrintableLabel();
    title.setText("title");
    host.addLabel(title);
    PageFormat page = new PageFormat();
    BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    assertEquals(Printable.PAGE_EXISTS, host.print(g, page, 0));
    assertEquals(Printable.NO_SUCH_PAGE, host.print(g, page, 1));

    int left = (int) page.getImageableX();
    int top = (int) Math.ceil(title.getBounds().getMaxY());
    assertEquals(page.getImageableWidth(), title.getBounds().getWidth());
    assertEquals(Color.lightGray.getRGB(), image.getRGB(left + 2, (int) page.getImageableY() + 2));
    int white = Color.white.getRGB();
    assertNotEquals(white, image.getRGB(left + 195, top + 95), "inside the scaled node");
    assertEquals(white, image.getRGB(left + 205, top + 50), "right of the scaled node");
    assertEquals(white, image.getRGB(left + 100, top + 105), "below the scaled node");
  }
}
