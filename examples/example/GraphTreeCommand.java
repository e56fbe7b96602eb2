package example;

import app.graph.Edge;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeList;
import app.view.EditHistory;
import o.y.tree.GraphHierarchy;
import o.y.tree.HierarchyTransferHandler;
import o.y.tree.HierarchyTreeModel;
import o.y.tree.RootLabelRenderer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * {@code graph-tree FILE [--script]}: the group hierarchy of a graph file ({@code node NAME [in GROUP]}, {@code edge
 * FROM TO}) in a JTree over HierarchyTreeModel, with undo and redo of the graph's edits.
 */
final class GraphTreeCommand {
  private final Graph graph = new Graph();
  private final GraphHierarchy hierarchy = new GraphHierarchy(graph);
  private final HierarchyTreeModel model = new HierarchyTreeModel(hierarchy);
  private final Map<String, Node> nodes = new HashMap<>();
  private final Map<Node, String> names = new HashMap<>();
  private EditHistory history;

  private GraphTreeCommand() { }

  /**
   * Reads FILE and prints its tree; shows it in a window (dragged nodes move into the group they are dropped on) unless
   * --script is given, and runs the commands of standard input.
   */
  static void graphTree(String[] args) throws Exception {
    GraphTreeCommand command = new GraphTreeCommand();
    command.load(GraphFile.read(Path.of(args[0])));
    command.history = new EditHistory(command.graph);
    command.print();
    boolean window = args.length < 2 || !args[1].equals("--script");
    if (window) {
      SwingUtilities.invokeAndWait(() -> command.show(args[0]));
    }
    command.script(window);
  }

  private void load(GraphFile file) {
    Map<String, GraphFile.NodeLine> lines = new HashMap<>();
    Set<String> groups = new HashSet<>();
    for (GraphFile.NodeLine line : file.nodes()) {
      lines.put(line.name(), line);
      if (line.group() != null) {
        groups.add(line.group());
      }
    }
    for (GraphFile.NodeLine line : file.nodes()) {
      declare(line.name(), lines, groups);
    }
    for (GraphFile.EdgeLine edge : file.edges()) {
      graph.createEdge(declare(edge.from(), lines, groups), declare(edge.to(), lines, groups));
    }
  }

  /** The node of name, created after its group: a group named by "in" only is a group at the top level. */
  private Node declare(String name, Map<String, GraphFile.NodeLine> lines, Set<String> groups) {
    Node node = nodes.get(name);
    if (node == null) {
      GraphFile.NodeLine line = lines.get(name);
      Node parent = line != null && line.group() != null ? declare(line.group(), lines, groups) : null;
      node = create(name, parent);
      hierarchy.setGroupNode(node, groups.contains(name));
    }
    return node;
  }

  private Node create(String name, Node parent) {
    Node node = hierarchy.createNode(parent);
    nodes.put(name, node);
    names.put(node, name);
    return node;
  }

  /** The group of that name: a plain node becomes a group, a new name a group at the top level. */
  private Node group(String name) {
    Node group = nodes.containsKey(name) ? nodes.get(name) : create(name, null);
    hierarchy.setGroupNode(group, true);
    return group;
  }

  /** Runs the commands of standard input, printing the tree after each; in the window's case its listener prints. */
  private void script(boolean window) throws Exception {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      String[] words = line.strip().split("\\s+");
      if (words[0].isEmpty() || words[0].startsWith("#")) {
        continue;
      }
      System.out.println("> " + line.strip());
      if (window) {
        SwingUtilities.invokeAndWait(() -> run(words));
      }
      else {
        run(words);
      }
      if (!window || words[0].equals("print")) {
        print();
      }
    }
  }

  private void run(String[] words) {
    Node node = words.length > 1 ? nodes.get(words[1]) : null;
    switch (words.length > 1 || words[0].matches("undo|redo|print") ? words[0] : "") {
      case "add" -> create(words[1], words.length > 3 && words[2].equals("in") ? group(words[3]) : null);
      case "remove" -> {
        if (node != null && node.getGraph() != null) hierarchy.removeNode(node);
        else System.out.println("no node " + words[1]);
      }
      case "move" -> {
        NodeList moved = new NodeList();
        moved.add(node);
        if (node != null && words.length > 2) hierarchy.moveToGroup(moved, group(words[2]));
        else System.out.println("usage: move NAME GROUP");
      }
      case "undo" -> press(history.getUndoAction());
      case "redo" -> press(history.getRedoAction());
      case "print" -> { }
      default -> System.out.println("commands: add NAME [in GROUP] | remove NAME | move NAME GROUP | undo | redo | print");
    }
  }

  private static void press(Action action) {
    if (action.isEnabled()) {
      action.actionPerformed(null);
    }
    else {
      System.out.println("nothing to " + action.getValue(Action.NAME).toString().toLowerCase());
    }
  }

  /** Prints the tree as the model gives it, a group's name ending in "/", then the edges. */
  private void print() {
    print(model.getRoot(), 0);
    StringBuilder edges = new StringBuilder("edges:");
    for (Edge edge : graph.edges()) {
      edges.append(' ').append(names.get(edge.source())).append("->").append(names.get(edge.target()));
    }
    System.out.println(edges);
  }

  private void print(Object node, int depth) {
    String name = node instanceof Node ? names.get(node) + (hierarchy.isGroupNode((Node) node) ? "/" : "") : "graph";
    System.out.println("  ".repeat(depth) + name);
    for (int i = 0; i < model.getChildCount(node); i++) {
      print(model.getChild(node, i), depth + 1);
    }
  }

  private void show(String title) {
    JTree tree = new JTree(model) {
      @Override
      public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
        return names.containsKey(value) ? names.get(value) : String.valueOf(value);
      }
    };
    RootLabelRenderer renderer = new RootLabelRenderer();
    renderer.setRootLabel(title);
    tree.setCellRenderer(renderer);
    tree.setDragEnabled(true);
    tree.setDropMode(DropMode.ON);
    tree.setTransferHandler(new HierarchyTransferHandler(hierarchy));
    model.addTreeModelListener(new TreeModelListener() {
      boolean scheduled;

      public void treeNodesChanged(TreeModelEvent e) { changed(); }
      public void treeNodesInserted(TreeModelEvent e) { changed(); }
      public void treeNodesRemoved(TreeModelEvent e) { changed(); }
      public void treeStructureChanged(TreeModelEvent e) { changed(); }

      /** Prints the tree once after the change that is under way, and opens every row again. */
      private void changed() {
        if (!scheduled) {
          scheduled = true;
          SwingUtilities.invokeLater(() -> {
            scheduled = false;
            expandAll(tree);
            print();
          });
        }
      }
    });
    expandAll(tree);
    JPanel buttons = new JPanel();
    buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
    buttons.add(new JButton(history.getUndoAction()));
    buttons.add(new JButton(history.getRedoAction()));
    JFrame frame = new JFrame("graph-tree " + title);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.add(new JScrollPane(tree));
    frame.add(buttons, "South");
    frame.setSize(400, 500);
    frame.setVisible(true);
  }

  private static void expandAll(JTree tree) {
    for (int row = 0; row < tree.getRowCount(); row++) {
      tree.expandRow(row);
    }
  }
}
