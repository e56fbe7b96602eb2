/*
 * Runs one developer tool chosen by the first command-line word and hands it the remaining words.
 * Four tools are handled here and the rest by sibling command classes. In parallel-stacks, thread
 * lines are merged into a tree of Call records that share common frame prefixes. addStackNode then
 * turns each run of frames that all the same threads pass through into one ViewGraph node, and
 * StackTreeLayouter places those nodes. In flamegraph, sample lines become a CallUsageNode tree,
 * and its model is shown in a Swing window built on the event thread.
 */
package example;

import app.graph.Node;
import app.view.ViewGraph;
import com.intellij.crypto.LicenseParser;
import com.intellij.openapi.options.advanced.AdvancedSettings;
import com.intellij.profiler.ui.CommonProfilerTabNameWithId;
import com.intellij.profiler.ui.flamegraph.CallUsageNode;
import com.intellij.profiler.ui.flamegraph.CallUsageNodeFlameGraphModel;
import com.intellij.profiler.ui.flamegraph.FlameGraphPanel;
import com.intellij.ssh.config.SshConnectionConfig;
import com.intellij.ssh.config.SshConnectionConfigService;
import com.intellij.xdebugger.impl.parallelStacks.FrameInfo;
import com.intellij.xdebugger.impl.parallelStacks.FrameNodeData;
import com.intellij.xdebugger.impl.parallelStacks.FrameRealizer;
import com.intellij.xdebugger.impl.parallelStacks.StackInfo;
import com.intellij.xdebugger.impl.parallelStacks.StackTreeLayouter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** The example host: does the IDE's part for one job at a time, chosen by a command word. */
public final class DevToolsHost {
  public static void main(String[] args) throws Exception {
    // With no arguments the command is empty, which falls to the default branch, so the usage text
    // is printed.
    String command = args.length == 0 ? "" : args[0];
    // Math.min keeps the start index valid when args is empty, giving copyOfRange(args, 0, 0) and
    // an empty array. With ["flamegraph", "f.txt"] it gives ["f.txt"].
    String[] rest = Arrays.copyOfRange(args, Math.min(1, args.length), args.length);
    switch (command) {
      case "licence" -> licence(rest);
      case "flamegraph" -> flamegraph(rest);
      case "graph-tree" -> GraphTreeCommand.graphTree(rest);
      case "parallel-stacks" -> parallelStacks(rest);
      case "ssh-config" -> sshConfig(rest);
      case "graph-route" -> GraphRouteCommand.graphRoute(rest);
      case "ssh-exec" -> SshCommands.sshExec(rest);
      case "ssh-test" -> SshCommands.sshTest(rest);
      case "sftp" -> SshChannelCommands.sftp(rest);
      case "ssh-tunnel" -> SshChannelCommands.sshTunnel(rest);
      case "sftp-browse" -> SshUiCommands.sftpBrowse(rest);
      case "ssh-options" -> SshUiCommands.sshOptions(rest);
      case "rsync-settings" -> SshUiCommands.rsyncSettings(rest);
      case "private-key" -> SshUiCommands.privateKey(rest);
      case "graph-order" -> GraphOrderCommand.graphOrder(rest);
      case "graph-view" -> GraphViewCommand.graphView(rest);
      case "graph-print" -> GraphPrintCommand.run(rest);
      case "duplicates" -> DuplicatesCommands.duplicates(rest);
      case "duplicates-settings" -> DuplicatesCommands.duplicatesSettings(rest);
      default -> {
        System.err.println("commands: licence NAME KEY | flamegraph FILE | parallel-stacks FILE | ssh-config HOST [openssh] | graph-order FILE | graph-view FILE [--copy NAME...] | graph-tree FILE [--script]"
                           + " | duplicates DIR [--fix navigate|hide N] | duplicates-settings [FILE]"
                           + " | ssh-exec USER@HOST[:PORT] [OPTIONS] -- COMMAND ARGS... | ssh-test USER@HOST[:PORT] [OPTIONS]"
                           + " | graph-route FILE [--selected NAME...] [--grid N] [--shortest]"
                           + " | sftp USER@HOST[:PORT] [OPTIONS] ls|get|put|mkdir|rm|rename|stat ARGS..."
                           + " | ssh-tunnel USER@HOST[:PORT] [OPTIONS] -L [LPORT:]HOST:RPORT | -R [RPORT:]HOST:LPORT"
                           + " | graph-print FILE OUT.png [SCALE]"
                           + " | sftp-browse USER@HOST[:PORT] [OPTIONS] [--folders] [PATH] | ssh-options | rsync-settings | private-key");
        // An unknown or missing command ends the process with status 2 after printing the usage.
        System.exit(2);
      }
    }
  }

  private static void licence(String[] args) {
    try {
      // The current time is passed along with NAME and KEY, and whatever parseLicense returns is
      // printed as it is.
      System.out.println(LicenseParser.parseLicense(System.currentTimeMillis(), args[0], args[1]));
    }
    catch (Throwable refusal) {
      // Throwable is caught, so a missing NAME or KEY (ArrayIndexOutOfBoundsException) is also
      // printed as a refusal instead of ending the program.
      System.out.println("refused: " + refusal);
    }
  }

  /** One frame of the threads' call tree: the threads that run through it, and its callees by name. */
  private record Call(String frame, List<Long> threads, Map<String, Call> callees) {}

  /**
   * Reads threads as `THREAD_ID: frame > frame > frame` (outermost first), builds the stack tree as a ViewGraph with
   * one FrameRealizer per node (a node holds a run of frames shared by the same threads), lays it out with
   * StackTreeLayouter (children in file order of their threads) and prints each node's bounds and frames.
   */
  private static void parallelStacks(String[] args) throws Exception {
    // Sentinel root with a null frame. Its callees are the outermost frames of all threads.
    Call root = new Call(null, new ArrayList<>(), new LinkedHashMap<>());
    // Maps each thread id to the index it gets when its line is read, and StackTreeLayouter uses
    // this to order children. A repeated id is overwritten with the map's current size: ids 1, 2,
    // 1 give 1→2, 2→1.
    Map<Long, Integer> order = new LinkedHashMap<>();
    for (String line : Files.readAllLines(Path.of(args[0]))) {
      int colon = line.indexOf(':');
      // Blank lines and lines without a colon are skipped. A non-numeric id before the colon makes
      // parseLong throw.
      if (line.isBlank() || colon < 0) {
        continue;
      }
      long thread = Long.parseLong(line.substring(0, colon).trim());
      order.put(thread, order.size());
      Call call = root;
      for (String frame : line.substring(colon + 1).split(">")) {
        // computeIfAbsent merges equal frame names under the same caller, and every Call on the
        // path records the thread. Lines "1: main > run > a" and "2: main > run > b" give main
        // [1,2], run [1,2], a [1], b [2].
        call = call.callees().computeIfAbsent(frame.trim(), f -> new Call(f, new ArrayList<>(), new LinkedHashMap<>()));
        call.threads().add(thread);
      }
    }
    // Zero lines, or threads with different outermost frames, leave the sentinel with a callee
    // count other than 1. The tree needs a single top node.
    if (root.callees().size() != 1) {
      System.out.println("the threads must share their outermost frame");
      return;
    }
    ViewGraph graph = new ViewGraph();
    addStackNode(graph, null, root.callees().values().iterator().next());
    // Every node is created before layout, so the layouter sees the whole tree.
    new StackTreeLayouter(graph, order, false).doLayout(graph);
    for (Node node : graph.nodes()) {
      // The cast holds because addStackNode creates every node with a FrameRealizer.
      FrameRealizer box = (FrameRealizer) graph.getNodeBox(node);
      List<String> frames = box.getData().getFrames().stream().map(FrameInfo::getName).toList();
      List<Long> threads = box.getData().getStacks().stream().map(StackInfo::getThreadId).toList();
      System.out.printf("x=%.1f y=%.1f w=%.1f h=%.1f  %s  threads %s%n", box.getX(), box.getY(), box.getWidth(),
                        box.getHeight(), String.join(" > ", frames), threads);
    }
  }

  /** Adds the node starting at call: its frames run on while exactly one callee carries all of its threads. */
  private static void addStackNode(ViewGraph graph, Node parent, Call call) {
    // Frames collected from call downward for this one node. longest is their longest name, used
    // for the width.
    List<FrameInfo> frames = new ArrayList<>();
    int longest = 0;
    Call last = call;
    while (true) {
      frames.add(new FrameInfo(last.frame(), 1.0));
      longest = Math.max(longest, last.frame().length());
      // Each line adds its thread to every Call on its path, so a callee never lists more threads
      // than its caller. Equal sizes therefore mean every thread goes on into the single callee. A
      // thread that ends here, or a second callee, stops the run. main [1,2] → run [1,2] → {a, b}
      // gives one node "main > run".
      Call only = last.callees().size() == 1 ? last.callees().values().iterator().next() : null;
      if (only == null || only.threads().size() != last.threads().size()) {
        break;
      }
      last = only;
    }
    FrameRealizer box = new FrameRealizer();
    // The thread list comes from the first Call of the run. It matches the last one's, since the
    // sizes were equal all along.
    box.setData(new FrameNodeData(frames, call.threads().stream().map(StackInfo::new).toList()));
    // Width is 7 per character of the longest frame plus 16, and height is 18 per frame plus 8.
    // Two frames with a longest name of 5 characters give 51 × 44.
    box.setSize(7.0 * longest + 16, 18.0 * frames.size() + 8);
    Node node = graph.createNode(box);
    // Only the top node has no parent, so the edges form a tree.
    if (parent != null) {
      graph.createEdge(parent, node);
    }
    // Recursion continues below the run's last frame, one child node per callee in insertion
    // order.
    for (Call callee : last.callees().values()) {
      addStackNode(graph, node, callee);
    }
  }

  /** Prints the effective SSH config of HOST: from the ssh_config files, or from `ssh -G` with "openssh". */
  private static void sshConfig(String[] args) throws Exception {
    // The OPENSSH backend is chosen through the advanced setting before the lookup. Without the
    // word "openssh" the setting is left unchanged.
    if (args.length > 1 && args[1].equals("openssh")) {
      AdvancedSettings.setEnum("ssh.config.backend", SshConnectionConfigService.Kind.OPENSSH);
    }
    SshConnectionConfig config = SshConnectionConfigService.getInstance().get(args[0], true, List.of());
    // Prints each resolved option as key = value.
    for (var pair : config.toPairs()) {
      System.out.println(pair.getFirst() + " = " + pair.getSecond());
    }
  }

  /** Reads sample stacks, one a line as {@code frame;frame;frame COUNT}, and shows their flame graph in a window. */
  private static void flamegraph(String[] args) throws Exception {
    // Synthetic root "all" with a self count of 0. Every stack hangs below it.
    CallUsageNode<String> root = new CallUsageNode<>("all", 0);
    List<String> lines = Files.readAllLines(Path.of(args[0]));
    int stacks = 0;
    for (String line : lines) {
      line = line.strip();
      // The last space splits the stack from its count, so frame names may contain spaces.
      // "main;run;work 12" gives frames main, run, work and count 12.
      int space = line.lastIndexOf(' ');
      if (line.isEmpty() || space < 0) continue;
      CallUsageNode<String> node = root;
      // Walks down from the root one frame at a time through child(frame).
      for (String frame : line.substring(0, space).split(";")) node = node.child(frame);
      // The count is added to the innermost frame's existing self count. A count that is not a
      // number makes parseLong throw.
      node.setSelfCount(node.getSelfCount() + Long.parseLong(line.substring(space + 1).strip()));
      // Counts lines read, not samples.
      stacks++;
    }
    CallUsageNodeFlameGraphModel<String> model = new CallUsageNodeFlameGraphModel<>(root);
    // The model is built and summarized on the main thread before any window exists.
    System.out.println(stacks + " stacks, " + model.createNodes().size() + " frames shown, "
                       + model.getGroupRepository().size() + " folded chains");
    // The panel and frame are created on the Swing event thread. main returns right after
    // scheduling this.
    SwingUtilities.invokeLater(() -> {
      FlameGraphPanel<CallUsageNode<String>> panel = new FlameGraphPanel<>(null, CommonProfilerTabNameWithId.FLAME_GRAPH);
      JFrame frame = new JFrame("flamegraph " + args[0]);
      // DISPOSE_ON_CLOSE releases the window on close rather than calling System.exit.
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.add(panel.createScrollPane());
      frame.setSize(900, 500);
      frame.setVisible(true);
      panel.setModel(model);
      panel.setSearchEnabled(true);
    });
  }
}
