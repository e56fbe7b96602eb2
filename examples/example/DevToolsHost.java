package example;

import com.intellij.crypto.LicenseParser;
import com.intellij.profiler.ui.CommonProfilerTabNameWithId;
import com.intellij.profiler.ui.flamegraph.CallUsageNode;
import com.intellij.profiler.ui.flamegraph.CallUsageNodeFlameGraphModel;
import com.intellij.profiler.ui.flamegraph.FlameGraphPanel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** The example host: does the IDE's part for one job at a time, chosen by a command word. */
public final class DevToolsHost {
  public static void main(String[] args) throws Exception {
    String command = args.length == 0 ? "" : args[0];
    String[] rest = Arrays.copyOfRange(args, Math.min(1, args.length), args.length);
    switch (command) {
      case "licence" -> licence(rest);
      case "flamegraph" -> flamegraph(rest);
      default -> {
        System.err.println("commands: licence NAME KEY | flamegraph FILE");
        System.exit(2);
      }
    }
  }

  private static void licence(String[] args) {
    try {
      System.out.println(LicenseParser.parseLicense(System.currentTimeMillis(), args[0], args[1]));
    }
    catch (Throwable refusal) {
      System.out.println("refused: " + refusal);
    }
  }

  /** Reads sample stacks, one a line as {@code frame;frame;frame COUNT}, and shows their flame graph in a window. */
  private static void flamegraph(String[] args) throws Exception {
    CallUsageNode<String> root = new CallUsageNode<>("all", 0);
    List<String> lines = Files.readAllLines(Path.of(args[0]));
    int stacks = 0;
    for (String line : lines) {
      line = line.strip();
      int space = line.lastIndexOf(' ');
      if (line.isEmpty() || space < 0) continue;
      CallUsageNode<String> node = root;
      for (String frame : line.substring(0, space).split(";")) node = node.child(frame);
      node.setSelfCount(node.getSelfCount() + Long.parseLong(line.substring(space + 1).strip()));
      stacks++;
    }
    CallUsageNodeFlameGraphModel<String> model = new CallUsageNodeFlameGraphModel<>(root);
    System.out.println(stacks + " stacks, " + model.createNodes().size() + " frames shown, "
                       + model.getGroupRepository().size() + " folded chains");
    SwingUtilities.invokeLater(() -> {
      FlameGraphPanel<CallUsageNode<String>> panel = new FlameGraphPanel<>(null, CommonProfilerTabNameWithId.FLAME_GRAPH);
      JFrame frame = new JFrame("flamegraph " + args[0]);
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.add(panel.createScrollPane());
      frame.setSize(900, 500);
      frame.setVisible(true);
      panel.setModel(model);
      panel.setSearchEnabled(true);
    });
  }
}
