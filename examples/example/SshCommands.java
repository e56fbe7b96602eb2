package example;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.SshConnectionConfigPatch;
import com.intellij.remote.SshConnectionConfigPatch.ProxyParams;
import com.intellij.remote.StrictHostKeyChecking;
import com.intellij.ssh.ConnectionBuilder;
import com.intellij.ssh.DialogSshSudoPasswordStringProvider;
import com.intellij.ssh.PasswordStringProvider;
import com.intellij.ssh.ProcessBuilder;
import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.ssh.SshConnectionService;
import com.intellij.ssh.SshException;
import com.intellij.ssh.X11DisplayNameGetter;
import com.intellij.ssh.X11Forwarding;
import com.intellij.ssh.config.SshConnectionConfig;
import com.intellij.ssh.process.SshExecProcess;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SSH commands of the example host: a remote command, and a connection test. */
final class SshCommands {
  /** USER@HOST[:PORT] and the auth and proxy options, as the IDE's credentials of a server. */
  static final class Target implements RemoteCredentials {
    final String user;
    String host;
    int port;
    AuthType authType = AuthType.OPEN_SSH;
    String password;
    String key;
    String passphrase;
    final SshConnectionConfigPatch patch = new SshConnectionConfigPatch();

    @Override public String getUserName() { return user; }
    @Override public String getHost() { return host; }
    @Override public int getPort() { return port; }
    @Override public AuthType getAuthType() { return authType; }
    @Override public String getPassword() { return password; }
    @Override public String getPrivateKeyFile() { return key; }
    @Override public String getPassphrase() { return passphrase; }
    @Override public SshConnectionConfigPatch getConnectionConfigPatch() { return patch; }

    Target(String target) {
      int at = target.indexOf('@');
      user = at < 0 ? null : target.substring(0, at);
      host = target.substring(at + 1);
      int colon = host.lastIndexOf(':');
      if (colon > 0) {
        port = Integer.parseInt(host.substring(colon + 1));
        host = host.substring(0, colon);
      }
      // Unknown host keys are added to known_hosts, as ssh -o StrictHostKeyChecking=accept-new does.
      patch.setHostKeyVerifier(new SshConnectionConfigPatch.HostKeyVerifier(StrictHostKeyChecking.ACCEPT_NEW, false));
    }

    /** Takes the auth or proxy option at args[i]: the index of its last argument, or -1 when it is no such option. */
    int option(String[] args, int i) {
      switch (args[i]) {
        case "--password" -> { authType = AuthType.PASSWORD; password = args[++i]; }
        case "--key" -> { authType = AuthType.KEY_PAIR; key = args[++i]; }
        case "--passphrase" -> passphrase = args[++i];
        case "--agent" -> authType = AuthType.OPEN_SSH;
        case "--proxy" -> patch.setProxyParams(proxy(URI.create(args[++i])));
        default -> { return -1; }
      }
      return i;
    }

    /** Takes the auth and proxy options from args[i]: the index of the first other argument. */
    int options(String[] args, int i) {
      for (; i < args.length && args[i].startsWith("--"); i++) {
        int last = option(args, i);
        if (last < 0) throw new IllegalArgumentException("unknown option " + args[i]);
        i = last;
      }
      return i;
    }

    /** http://[USER:PASSWORD@]HOST:PORT or socks://...: an HTTP CONNECT or a SOCKS5 proxy. */
    private static ProxyParams proxy(URI uri) {
      ProxyParams.ProxyAuthData auth = null;
      if (uri.getUserInfo() != null) {
        String[] userPassword = uri.getUserInfo().split(":", 2);
        auth = new ProxyParams.ProxyAuthData(userPassword[0], userPassword.length > 1 ? userPassword[1] : "",
                                             ProxyParams.ProxyAuthData.ProxyAuthType.USER_AND_PASSWORD);
      }
      ProxyParams.Type type = uri.getScheme().equals("socks") ? ProxyParams.Type.SOCKS : ProxyParams.Type.HTTP;
      return new ProxyParams(uri.getHost(), uri.getPort(), type, auth);
    }
  }

  /**
   * ssh-exec USER@HOST[:PORT] [auth and proxy options] [--pty] [--cd DIR] [--env K=V] [--stdin FILE] [--sudo [PW]] [--x11] [--forward-agent] -- COMMAND ARGS...
   * Each further `-- COMMAND ARGS...` runs after the first, on the pooled session. A missing password or passphrase,
   * and a missing sudo password, are asked in a dialog when there is a display.
   */
  static void sshExec(String[] args) throws Exception {
    Target target = new Target(args[0]);
    int i = 1;
    boolean pty = false;
    boolean x11 = false;
    boolean forwardAgent = false;
    String dir = null;
    String stdin = null;
    boolean sudo = false;
    String sudoPassword = null;
    List<String> env = new ArrayList<>();
    for (; i < args.length && !args[i].equals("--"); i++) {
      switch (args[i]) {
        case "--pty" -> pty = true;
        case "--cd" -> dir = args[++i];
        case "--env" -> env.add(args[++i]);
        case "--stdin" -> stdin = args[++i];
        case "--sudo" -> {
          sudo = true;
          if (i + 1 < args.length && !args[i + 1].startsWith("--")) sudoPassword = args[++i];
        }
        case "--x11" -> x11 = true;
        case "--forward-agent" -> forwardAgent = true;
        default -> {
          int last = target.option(args, i);
          if (last < 0) throw new IllegalArgumentException("unknown option " + args[i]);
          i = last;
        }
      }
    }
    // Without a display no dialog can be shown, so none is asked for.
    ConnectionBuilder builder = RemoteCredentialsUtil.connectionBuilder(target, null, null, !GraphicsEnvironment.isHeadless(), null);
    boolean toDisplay = x11, agent = forwardAgent;
    builder.withSshConnectionConfig(config -> forwarding(config, toDisplay, agent));
    int exitCode = 0;
    while (i < args.length) {
      int end = i + 1;
      while (end < args.length && !args[end].equals("--")) end++;
      GeneralCommandLine commandLine = new GeneralCommandLine(List.of(args).subList(i + 1, end));
      i = end;
      if (dir != null) commandLine.withWorkDirectory(dir);
      if (stdin != null) commandLine.withInput(new File(stdin));
      for (String pair : env) {
        commandLine.getEnvironment().put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
      }
      ProcessBuilder processBuilder = RemoteCredentialsUtil.processBuilder(builder, commandLine).withAllocatePty(pty);
      if (sudo) processBuilder.withSudo(true, sudoPassword != null ? onePassword(sudoPassword) : new DialogSshSudoPasswordStringProvider(target));
      SshExecProcess process;
      try {
        process = processBuilder.start(30);
      }
      catch (SshException e) {
        System.out.println("failed: " + e.getMessage());
        exitCode = 255;
        break;
      }
      Thread errors = copy(process.getErrorStream(), System.err);
      copy(process.getInputStream(), System.out).join();
      errors.join();
      exitCode = process.waitFor();
      System.out.println("exit code " + exitCode + " (session " + process.getSession() + ")");
    }
    SshConnectionService.getInstance().dispose();
    System.exit(exitCode);
  }

  /** The config with X11 forwarding to $DISPLAY and agent forwarding as asked (ssh -X, ssh -A). */
  private static SshConnectionConfig forwarding(SshConnectionConfig c, boolean x11, boolean agent) {
    X11Forwarding display = !x11 ? c.getX11Forwarding()
                                 : new X11Forwarding(true, X11Forwarding.getDefaultXAuthLocation(), X11DisplayNameGetter.getInstance().getDisplay());
    return c.copy(c.getAuthMethods(), c.getCiphers(), c.getCompression(), c.getConnectTimeout(), agent || c.getForwardAgent(), c.getHost(),
                  c.getHostKeyAlgorithms(), c.getHostKeyVerifier(), c.getIdentityAgent(), c.getInitialLocalTcpForwardings(),
                  c.getInitialRemoteTcpForwardings(), c.getKexAlgorithms(), c.getMacs(), c.getPort(), c.getProxyConfig(),
                  c.getServerAlive(), c.getUser(), display);
  }

  /** ssh-test USER@HOST[:PORT] [auth and proxy options]: whether a session connects and authenticates. */
  static void sshTest(String[] args) {
    Target target = new Target(args[0]);
    int i = target.options(args, 1);
    if (i < args.length) throw new IllegalArgumentException("unknown option " + args[i]);
    try {
      boolean connected = RemoteCredentialsUtil.checkConnection(target, Duration.ofSeconds(30), null, null, !GraphicsEnvironment.isHeadless());
      System.out.println(connected ? "connected" : "authentication refused");
    }
    catch (Exception e) {
      System.out.println("failed: " + e.getMessage());
    }
    SshConnectionService.getInstance().dispose();
    System.exit(0);
  }

  /** Gives the password once; when sudo refuses it, there is no other. */
  private static PasswordStringProvider onePassword(String password) {
    return new PasswordStringProvider() {
      private boolean given;

      @Override
      public String provide(boolean tellThatPreviousPasswordWasWrong) {
        if (given) return null;
        given = true;
        return password;
      }

      @Override
      public void previousPasswordWasWrong() {
        System.err.println("sudo refused the password");
      }
    };
  }

  private static Thread copy(InputStream input, OutputStream output) {
    Thread thread = new Thread(() -> {
      try {
        input.transferTo(output);
        output.flush();
      }
      catch (IOException ignored) {
      }
    });
    thread.start();
    return thread;
  }
}
