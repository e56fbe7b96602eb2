package example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The one file format of the graph commands, a line each:
 * {@code node NAME [LAYER | X Y W H] [slot N] [in GROUP] [label TEXT]},
 * {@code edge FROM TO [label TEXT] [bend X Y ...]} and {@code before A B}; blank lines and {@code #} lines are skipped.
 * Each command reads what it needs of a line and builds its own graph.
 */
record GraphFile(List<NodeLine> nodes, List<EdgeLine> edges, List<String[]> before) {
  /** A node: layer is -1 without one, geometry null without X Y W H, slot -1 without one. */
  record NodeLine(String name, int layer, double[] geometry, int slot, String group, String label) {}

  record EdgeLine(String from, String to, String label, List<double[]> bends) {}

  static GraphFile read(Path file) throws IOException {
    GraphFile graph = new GraphFile(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    for (String line : Files.readAllLines(file)) {
      String[] words = line.strip().split("\\s+");
      if (words[0].isEmpty() || words[0].startsWith("#")) {
        continue;
      }
      switch (words[0]) {
        case "node" -> graph.nodes.add(node(words));
        case "edge" -> graph.edges.add(edge(words));
        case "before" -> graph.before.add(new String[]{words[1], words[2]});
        default -> System.out.println("skipped: " + line);
      }
    }
    return graph;
  }

  private static NodeLine node(String[] words) {
    int i = 2;
    int numbers = 0;
    while (i + numbers < words.length && isNumber(words[i + numbers])) {
      numbers++;
    }
    int layer = numbers == 1 ? Integer.parseInt(words[i]) : -1;
    double[] geometry = null;
    if (numbers >= 4) {
      geometry = new double[4];
      for (int k = 0; k < 4; k++) {
        geometry[k] = Double.parseDouble(words[i + k]);
      }
    }
    i += numbers;
    int slot = -1;
    String group = null;
    String label = null;
    for (; i < words.length; i++) {
      switch (words[i]) {
        case "slot" -> slot = Integer.parseInt(words[++i]);
        case "in" -> group = words[++i];
        case "label" -> {
          label = rest(words, i + 1);
          i = words.length;
        }
        default -> { }
      }
    }
    return new NodeLine(words[1], layer, geometry, slot, group, label);
  }

  private static EdgeLine edge(String[] words) {
    String label = null;
    List<double[]> bends = new ArrayList<>();
    for (int i = 3; i < words.length; i++) {
      if (words[i].equals("bend")) {
        for (; i + 2 < words.length && isNumber(words[i + 1]); i += 2) {
          bends.add(new double[]{Double.parseDouble(words[i + 1]), Double.parseDouble(words[i + 2])});
        }
      }
      else if (words[i].equals("label")) {
        int end = i + 1;
        while (end < words.length && !words[end].equals("bend")) {
          end++;
        }
        label = String.join(" ", List.of(words).subList(i + 1, end));
        i = end - 1;
      }
    }
    return new EdgeLine(words[1], words[2], label, bends);
  }

  private static String rest(String[] words, int from) {
    return String.join(" ", List.of(words).subList(Math.min(from, words.length), words.length));
  }

  private static boolean isNumber(String word) {
    return word.matches("-?\\d+(\\.\\d+)?");
  }
}
