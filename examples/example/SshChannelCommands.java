package example;

import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.ssh.SftpProgressTracker;
import com.intellij.ssh.SshConnectionService;
import com.intellij.ssh.SshSession;
import com.intellij.ssh.channels.SftpChannel;
import net.schmizz.sshj.xfer.FilePermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Instant;

/** The SSH channel commands of the example host: one SFTP operation, and port forwarding. */
final class SshChannelCommands {
  /**
   * sftp USER@HOST[:PORT] [auth and proxy options] ls|get|put|mkdir|rm|rename|stat ARGS...
   * ls PATH | get REMOTE LOCAL | put LOCAL REMOTE_DIR [--skip SUFFIX] | mkdir PATH | rm PATH | rename OLD NEW | stat PATH
   */
  static void sftp(String[] args) {
    SshCommands.Target target = new SshCommands.Target(args[0]);
    int i = target.options(args, 1);
    try (SftpChannel sftp = RemoteCredentialsUtil.connectionBuilder(target, null, null, false, null).openSftpChannel(30)) {
      String path = args[i + 1];
      switch (args[i]) {
        case "ls" -> sftp.ls(path).forEach(info -> System.out.println(attributes(info.getAttrs()) + "  " + info.getName()));
        case "stat" -> System.out.println(attributes(sftp.stat(path)) + "  " + path);
        case "get" -> {
          sftp.downloadFileOrDir(path, args[i + 2]);
          System.out.println("wrote " + new File(args[i + 2]).getAbsolutePath());
        }
        case "put" -> {
          File file = new File(path);
          String skip = args.length > i + 4 && args[i + 3].equals("--skip") ? args[i + 4] : null;
          sftp.uploadFileOrDir(file, args[i + 2], file.getName(), new PrintingTracker(),
                               skip == null ? null : f -> !f.getName().endsWith(skip), true);
          System.out.println("uploaded to " + args[i + 2] + "/" + file.getName());
        }
        case "mkdir" -> sftp.mkdir(path);
        case "rm" -> {
          if (sftp.file(path).isDir()) sftp.rmdir(path);
          else sftp.rm(path);
        }
        case "rename" -> sftp.rename(path, args[i + 2]);
        default -> throw new IllegalArgumentException("unknown sftp operation " + args[i]);
      }
    }
    catch (Exception e) {
      System.out.println("failed: " + e.getClass().getSimpleName() + ": " + e.getMessage());
    }
    SshConnectionService.getInstance().dispose();
  }

  /**
   * ssh-tunnel USER@HOST[:PORT] [auth and proxy options] -L [LPORT:]HOST:RPORT | -R [RPORT:]HOST:LPORT ...
   * -L: local LPORT (a free one when left out) to HOST:RPORT as the server sees it.
   * -R: RPORT on the server, bound on HOST (a free port when left out), to localhost:LPORT here.
   */
  static void sshTunnel(String[] args) throws Exception {
    SshCommands.Target target = new SshCommands.Target(args[0]);
    int i = target.options(args, 1);
    // a channel's session carries the tunnels; the channel keeps the session in use while they are open
    SftpChannel channel = RemoteCredentialsUtil.connectionBuilder(target, null, null, false, null).openSftpChannel(30);
    SshSession session = channel.getSession();
    for (; i + 1 < args.length; i += 2) {
      String[] parts = args[i + 1].split(":");
      boolean random = parts.length == 2;
      String host = parts[parts.length - 2];
      int port = Integer.parseInt(parts[parts.length - 1]);
      switch (args[i]) {
        case "-L" -> System.out.println("local port " + (random ? session.addLocalTunnelWithRandomLocalPort(host, port)
                                                                 : addLocalTunnel(session, Integer.parseInt(parts[0]), host, port)));
        case "-R" -> System.out.println("remote port " + (random ? session.addRemoteTunnelWithRandomRemotePort(host, port)
                                                                  : addRemoteTunnel(session, Integer.parseInt(parts[0]), host, port)));
        default -> throw new IllegalArgumentException("expected -L or -R, not " + args[i]);
      }
    }
    session.getPortForwardingList().forEach(System.out::println);
    System.out.println("press Enter to close the tunnels");
    new BufferedReader(new InputStreamReader(System.in)).readLine();
    channel.close();
    SshConnectionService.getInstance().dispose();
  }

  private static int addLocalTunnel(SshSession session, int localPort, String host, int remotePort) {
    session.addLocalTunnel(localPort, host, remotePort);
    return localPort;
  }

  private static int addRemoteTunnel(SshSession session, int remotePort, String host, int localPort) {
    session.addRemoteTunnel(remotePort, host, localPort);
    return remotePort;
  }

  /** Mode (octal), size, owner, modification time. */
  private static String attributes(SftpChannel.Attrs attrs) {
    return String.format("%04o %10d %5d:%-5d %s", FilePermission.toMask(attrs.getPermissions()), attrs.getSize(), attrs.getUid(),
                         attrs.getGid(), Instant.ofEpochSecond(attrs.getMtime()));
  }

  /** Prints each file when it is done, and each file the filter left out. */
  private static final class PrintingTracker implements SftpProgressTracker {
    @Override
    public void onFileIgnored(File file) {
      System.out.println("skipped " + file);
    }

    @Override
    public void onBytesTransferred(String path, long transferred, long size) {
      if (transferred == size) System.out.println(path + " " + size + " bytes");
    }
  }
}
