/*
 * Wraps a connected sshj SSHClient as an SshSessionChannelFactory that opens exec, shell and SFTP
 * session channels and manages local and remote TCP port forwarding. Each channel opener first
 * opens a session, then sends PTY, X11 and agent-forwarding requests, and only then starts the
 * command, shell or SFTP client; sshj open failures become ChannelSshTransportException.
 * openChannel sits in front of these and maps the creator's exceptions onto the library's own
 * types. Tunnels live in two forwarder collections over the same client, and disconnect tears down
 * the executor, keep-alive thread, local forwarders and client in a fixed order.
 */
package com.intellij.ssh.impl.sshj

import com.google.common.net.HostAndPort
import com.intellij.ssh.ChannelSshTransportException
import com.intellij.ssh.ExecChannelConfig
import com.intellij.ssh.SftpChannelConfig
import com.intellij.ssh.ShellChannelConfig
import com.intellij.ssh.SshException
import com.intellij.ssh.SshSessionChannelFactory
import com.intellij.ssh.SshTunnelAlreadyRegisteredException
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.config.OpenSshConfigForwardInfo
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.impl.sshj.channels.PatchedSftpChannel
import com.intellij.ssh.impl.sshj.channels.PatchedShellChannel
import com.intellij.ssh.impl.sshj.channels.SshjExecChannel
import com.intellij.ssh.impl.sshj.channels.SshjSftpChannel
import com.intellij.ssh.impl.sshj.channels.SshjShellChannel
import com.intellij.ssh.impl.sshj.tunnels.LocalForwarderCollection
import com.intellij.ssh.impl.sshj.tunnels.RemoteForwarderCollection
import com.intellij.util.SmartList
import com.intellij.util.lang.CompoundRuntimeException
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.connection.ConnectionException
import net.schmizz.sshj.connection.channel.OpenFailException
import net.schmizz.sshj.connection.channel.direct.PatchedExecChannel
import net.schmizz.sshj.connection.channel.direct.Session
import net.schmizz.sshj.connection.channel.direct.SessionFactory
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPEngine

class SshjSshConnection(
  private val connectionConfig: SshConnectionConfig,
  internal val sshjBackend: SSHClient,
  override val userName: String,
  private val executor: ExecutorService,
) : SshSessionChannelFactory {
  /**
   * toString() is evaluated once here, so both collections get a label built from userName and the
   * client's remote hostname at construction time.
   */
  private val localForwarders = LocalForwarderCollection(sshjBackend, toString())
  private val remoteForwarders = RemoteForwarderCollection(sshjBackend, toString())

  override val host get() = sshjBackend.remoteHostname
  override val port get() = sshjBackend.remotePort

  /**
   * SshException passes through unchanged and any IOException becomes an SshException. An
   * IllegalStateException becomes ChannelSshTransportException only when its message is exactly
   * "Not connected"; otherwise it is rethrown. Any other Exception is wrapped in
   * IllegalStateException, while Errors propagate untouched.
   */
  override fun <C : SshChannel> openChannel(channelCreator: (SshSessionChannelFactory) -> C): C {
    try {
      return channelCreator(this)
    } catch (e: SshException) {
      throw e
    } catch (e: IOException) {
      // A null message turns into the text "null" here, not an empty string.
      throw SshException(e.message.toString(), e)
    } catch (e: IllegalStateException) {
      throw when (e.message) {
        "Not connected" -> ChannelSshTransportException(e)
        else -> e
      }
    } catch (e: Exception) {
      throw IllegalStateException(e.message.toString(), e)
    }
  }

  /**
   * Session requests such as pty-req, X11 and agent forwarding must go out before exec starts the
   * command, so exec is called last.
   */
  override fun execChannel(channelConfig: ExecChannelConfig): ExecChannel = PatchedExecChannel(sshjBackend).run {
    wrapOpenFailure { open() }

    if (channelConfig.isPty) {
      allocateDefaultPTY()
    }

    isRedirectingStderr = channelConfig.redirectErrorStream
    configureX11Forwarding(this)

    if (connectionConfig.forwardAgent) {
      sendAgentForwardingRequest()
    }

    SshjExecChannel(this@SshjSshConnection, exec(channelConfig.command), channelConfig.isPty)
  }

  /**
   * This does nothing when no X11 forwarding is configured or no cookie is produced. Any Throwable
   * from the request is logged and swallowed, so the channel still opens without X11.
   */
  private fun configureX11Forwarding(channel: Session) {
    val forwarding = connectionConfig.x11Forwarding ?: return

    try {
      val cookie = forwarding.makeMitMagicCookie()
      if (cookie != null) {
        channel.reqX11Forwarding("MIT-MAGIC-COOKIE-1", cookie, forwarding.screen)
      }
    }
    catch (t : Throwable) {
      SSHJ_LOG.warn("Failed to set up $forwarding in $this", t)
    }
  }

  override fun sftpChannel(channelConfig: SftpChannelConfig): SftpChannel {
    // The engine's session factory always returns this already-open channel, so the SFTP engine
    // runs on it instead of opening a session of its own. The remote address it reports is the
    // main client's.
    val channel = PatchedSftpChannel(this, channelConfig).apply { wrapOpenFailure { open() } }
    val sftpEngine = SFTPEngine(object : SessionFactory {
      override fun startSession(): Session = channel
      override fun getRemoteSocketAddress(): InetSocketAddress = sshjBackend.remoteSocketAddress
    })
    // init() runs the SFTP protocol handshake on the channel before the client is built over the
    // engine.
    val sftpClient = SFTPClient(sftpEngine.init())
    return SshjSftpChannel(this, channel, sftpClient)
  }

  override fun shellChannel(channelConfig: ShellChannelConfig): ShellChannel = PatchedShellChannel(sshjBackend).run {
    wrapOpenFailure { open() }

    if (channelConfig.isPty) {
      // The terminal is fixed at 80 columns by 24 rows, with zero pixel sizes and no terminal
      // modes.
      allocatePTY("xterm-256color", 80, 24, 0, 0, emptyMap())
    }
    // Only a ConnectionException is tolerated and logged; any other failure while setting LANG
    // aborts shellChannel.
    try {
      setEnvVar("LANG", "en_US.UTF-8")
    }
    catch (e: ConnectionException) {
      SSHJ_LOG.warn("Failed to set remote env variable LANG for ${this@SshjSshConnection}: $e")
    }

    configureX11Forwarding(this)

    if (connectionConfig.forwardAgent) {
      sendAgentForwardingRequest()
    }

    SshjShellChannel(this@SshjSshConnection, this)
  }

  private inline fun <T> wrapOpenFailure(handler: () -> T): T {
    return try {
      handler()
    }
    catch (e: OpenFailException) {
      throw ChannelSshTransportException(e)
    }
  }

  override fun isConnected(): Boolean = sshjBackend.isConnected

  override fun addRemoteTunnel(remotePort: Int, host: String, localPort: Int) {
    remoteForwarders.create("localhost", localPort, host, remotePort)
  }

  /**
   * Unlike addRemoteTunnel, this passes an empty bind host. The return value is the remote port
   * the collection reports for the new tunnel.
   */
  override fun addRemoteTunnelWithRandomRemotePort(host: String, localPort: Int): Int {
    return remoteForwarders.createWithRandomRemotePort("", localPort, host)
  }

  override fun addLocalTunnel(localPort: Int, host: String, remotePort: Int) {
    localForwarders.create("localhost", localPort, host, remotePort)
  }

  override fun addLocalTunnelWithRandomLocalPort(host: String, remotePort: Int): Int {
    return localForwarders.createForFreePort("localhost", host, remotePort)
  }

  /**
   * This uses the same "localhost" bind host as addLocalTunnel and
   * addLocalTunnelWithRandomLocalPort.
   */
  override fun removeLocalTunnel(port: Int) {
    localForwarders.remove("localhost", port)
  }

  override fun removeRemoteTunnel(port: Int) {
    remoteForwarders.remove(port)
  }

  override fun getPortForwardingList(): List<String> {
    // The list from localForwarders.get() receives the remote entries through addAll before the
    // merged list is sorted in string order.
    return localForwarders.get().apply { addAll(remoteForwarders.get()) }.sorted()
  }

  override fun disconnect() {
    SSHJ_LOG.debug("Disconnecting $this")
    // keepAlive is read before the client disconnects, so the same thread can still be interrupted
    // before the disconnect and joined after it.
    val keepAlive = sshjBackend.connection.keepAlive
    try {
      // run every shutdown step even if an earlier one fails, then report all failures together
      var errors: MutableList<Throwable>? = null
      // The keep-alive thread is interrupted before the client disconnects and is joined only
      // after it.
      for (action in listOf(
        executor::shutdown,
        keepAlive::interrupt,
        localForwarders::close,
        sshjBackend::disconnect,
        keepAlive::join
      )) {
        try {
          action()
        }
        catch (e: Throwable) {
          if (errors == null) {
            errors = SmartList()
          }
          errors.add(e)
        }
      }
      // This throws only when at least one step failed. The outer catch then logs the failure at
      // info level, so failures in these steps never leave disconnect.
      CompoundRuntimeException.throwIfNotEmpty(errors)
    }
    catch (e: Throwable) {
      SSHJ_LOG.info("Got an error while disconnecting $this: $e")
    }
  }

  /**
   * Each configured forwarding is tried on its own. Already-registered tunnels are skipped
   * silently, and any other failure is logged while the remaining entries are still applied.
   */
  override fun applyPortForwardings() {
    connectionConfig.initialLocalTcpForwardings.forEach { fwd: OpenSshConfigForwardInfo ->
      try {
        localForwarders.create(fwd.bindHost, fwd.bindPort, fwd.host, fwd.port)
      }
      catch (e: SshTunnelAlreadyRegisteredException) {
        // already registered, nothing to do
      }
      catch (e: Exception) {
        SSHJ_LOG.error("Can't apply local forwarding from config: $fwd", e)
      }
    }

    connectionConfig.initialRemoteTcpForwardings.forEach { fwd ->
      try {
        // The arguments go host, port, bindHost, bindPort, which is the reverse pairing of the
        // local call above.
        remoteForwarders.create(fwd.host, fwd.port, fwd.bindHost, fwd.bindPort)
      }
      catch (e: SshTunnelAlreadyRegisteredException) {
        // already registered, nothing to do
      }
      catch (e: Exception) {
        SSHJ_LOG.error("Can't apply remote forwarding from config: $fwd", e)
      }
    }
  }

  internal fun getLocalTunnel(remotePort: Int): HostAndPort? {
    return localForwarders.getLocalAddressForRemotePort(remotePort)
  }

  /**
   * hexId tells apart instances that share the same user and host.
   */
  override fun toString() = "SshjSshConnection($userName@$host)@${hexId(this)}"
}
