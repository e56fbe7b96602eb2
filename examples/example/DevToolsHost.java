package example;

import com.intellij.crypto.LicenseParser;
import com.intellij.openapi.options.advanced.AdvancedSettings;
import com.intellij.ssh.config.SshConnectionConfig;
import com.intellij.ssh.config.SshConnectionConfigService;

import java.util.Arrays;
import java.util.List;

/** The example host: does the IDE's part for one job at a time, chosen by a command word. */
public final class DevToolsHost {
  public static void main(String[] args) throws Exception {
    String command = args.length == 0 ? "" : args[0];
    String[] rest = Arrays.copyOfRange(args, Math.min(1, args.length), args.length);
    switch (command) {
      case "licence" -> licence(rest);
      case "ssh-config" -> sshConfig(rest);
      default -> {
        System.err.println("commands: licence NAME KEY | ssh-config HOST [openssh]");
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

  /** Prints the effective SSH config of HOST: from the ssh_config files, or from `ssh -G` with "openssh". */
  private static void sshConfig(String[] args) throws Exception {
    if (args.length > 1 && args[1].equals("openssh")) {
      AdvancedSettings.setEnum("ssh.config.backend", SshConnectionConfigService.Kind.OPENSSH);
    }
    SshConnectionConfig config = SshConnectionConfigService.getInstance().get(args[0], true, List.of());
    for (var pair : config.toPairs()) {
      System.out.println(pair.getFirst() + " = " + pair.getSecond());
    }
  }
}
