package example;

import app.view.ClickController;
import app.view.DiagramView;
import app.view.EdgeCreationMode;
import app.view.EditController;
import app.view.EditHistory;
import app.view.ModeController;
import app.view.NavigationComponent;
import app.view.ViewGraph;
import app.view.ViewStateManager;

import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The window of graph-view: the graph in a DiagramView under the edit tool bar (Select, Edges), the navigation bar
 * (zoom, fit), Copy and Paste of the selection, Undo and Redo; the Layout menu of graph-route.
 */
final class GraphCanvas {
  private GraphCanvas() { }

  static DiagramView show(ViewGraph graph, String title) {
    EditHistory history = new EditHistory(graph);
    DiagramView view = new DiagramView(graph);
    ModeController modes = new ModeController(new ViewStateManager(view.getViewManager()), new ClickController(), new EdgeCreationMode());
    modes.add(new NavigationComponent(view));
    EditController edits = new EditController(graph);
    modes.add(new JButton(edits.getCopyAction()));
    modes.add(new JButton(edits.getPasteAction()));
    modes.add(new JButton(history.getUndoAction()));
    modes.add(new JButton(history.getRedoAction()));
    JFrame frame = new JFrame("graph-view " + title);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.add(modes, BorderLayout.NORTH);
    frame.add(view.getCanvasComponent(), BorderLayout.CENTER);
    frame.setJMenuBar(GraphRouteCommand.routeMenu(graph));
    frame.pack();
    frame.setVisible(true);
    view.fitContent(false);
    return view;
  }
}
