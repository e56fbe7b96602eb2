/*
 * Builds a ViewGraph from a graph file, wraps it in a PrintHost with a file-name title and a node
 * and edge count footer, and prints page 0 of a default PageFormat into an image. The image is
 * written as a PNG.
 */
package example;

import app.view.DiagramView;
import app.view.PrintHost;
import app.view.PrintableLabel;
import app.view.ScaledPrintableLabel;
import app.view.ViewGraph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/** {@code graph-print FILE OUT.png [SCALE]}: the printable page of a graph file, its title bar on top, as a PNG. */
final class GraphPrintCommand {
  private GraphPrintCommand() {}

  static void run(String[] args) throws Exception {
    Path file = Path.of(args[0]);
    // SCALE defaults to 1.
    double scale = args.length > 2 ? Double.parseDouble(args[2]) : 1;
    ViewGraph graph = new ViewGraph();
    GraphViewCommand.build(GraphFile.read(file), graph);
    PrintHost host = new PrintHost(new DiagramView(graph));
    host.setScale(scale);
    PrintableLabel title = new PrintableLabel();
    title.setText(file.getFileName().toString());
    host.addLabel(title);
    // The footer sits in the bottom margin: moved down by the imageable height.
    ScaledPrintableLabel footer = new ScaledPrintableLabel();
    footer.setText(graph.nodeCount() + " nodes, " + graph.edgeCount() + " edges, scale " + scale);
    footer.setBackground(null);
    host.setAlignment(0, -1);
    host.addLabel(footer);
    PageFormat page = new PageFormat();
    // The image has the default page's size in points, cut to whole pixels.
    BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    // A TYPE_INT_RGB image starts out black, so the page is painted white first.
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    host.print(g, page, 0);
    g.dispose();
    ImageIO.write(image, "png", new File(args[1]));
    System.out.println("page " + image.getWidth() + "x" + image.getHeight() + ", title " + title.getBounds() + ", written to " + args[1]);
  }
}
