package example;

import app.graph.Node;
import app.graph.NodeList;
import app.view.ClickController;
import app.view.DiagramView;
import app.view.EdgeCreationMode;
import app.view.EditController;
import app.view.EditHistory;
import app.view.ModeController;
import app.view.NavigationComponent;
import app.view.ViewGraph;
import app.view.ViewStateManager;
import o.y.tree.GraphHierarchy;

import java.awt.BorderLayout;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The window of graph-view: the graph in a DiagramView under the edit tool bar (Select, Edges), the navigation bar
 * (zoom, fit), Copy and Paste of the selection, Undo and Redo. The file's `in GROUP` lines make GROUP a group node holding the
 * node.
 */
final class GraphCanvas {
  private GraphCanvas() { }

  static DiagramView show(ViewGraph graph, GraphFile file, Map<String, Node> nodes, String title) {
    groups(graph, file, nodes);
    EditHistory history = new EditHistory(graph);
    DiagramView view = new DiagramView(graph);
    ModeController modes = new ModeController(new ViewStateManager(view.getViewManager()), new ClickController(), new EdgeCreationMode());
    modes.add(new NavigationComponent(view));
    EditController edits = new EditController(graph);
    modes.add(new JButton(edits.getCopyAction()));
    modes.add(new JButton(edits.getAction()));
    modes.add(new JButton(history.getUndoAction()));
    modes.add(new JButton(history.getRedoAction()));
    JFrame frame = new JFrame("graph-view " + title);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.add(modes, BorderLayout.NORTH);
    frame.add(view.getCanvasComponent(), BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
    view.fitContent(false);
    return view;
  }

  private static void groups(ViewGraph graph, GraphFile file, Map<String, Node> nodes) {
    GraphHierarchy hierarchy = null;
    for (GraphFile.NodeLine line : file.nodes()) {
      Node group = line.group() == null ? null : nodes.get(line.group());
      if (group != null) {
        hierarchy = hierarchy != null ? hierarchy : new GraphHierarchy(graph);
        hierarchy.setGroupNode(group, true);
        NodeList member = new NodeList();
        member.add(nodes.get(line.name()));
        hierarchy.moveToGroup(member, group);
      }
    }
  }
}
