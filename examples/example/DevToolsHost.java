package example;

import com.intellij.crypto.LicenseParser;

import java.util.Arrays;

/** The example host: does the IDE's part for one job at a time, chosen by a command word. */
public final class DevToolsHost {
  public static void main(String[] args) throws Exception {
    String command = args.length == 0 ? "" : args[0];
    String[] rest = Arrays.copyOfRange(args, Math.min(1, args.length), args.length);
    switch (command) {
      case "licence" -> licence(rest);
      default -> {
        System.err.println("commands: licence NAME KEY");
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
}
