package com.intellij.ssh

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.interaction.SshPasswordProvider
import com.intellij.util.EventDispatcher
import com.intellij.util.messages.Topic
import java.io.File
import java.util.EventListener

/** The SSH library that sessions run on. */
enum class SshBackendLibrary {
  SSHJ;

  companion object {
    @JvmStatic
    fun get(): SshBackendLibrary = SSHJ
  }
}

/** Told to drop a connection at once, e.g. when its caller has stopped waiting. */
interface ForceDisconnectListener : EventListener {
  fun forceDisconnect()
}

/** What one session is opened with: [initialHost] is the host as the caller named it, before ssh_config. */
class SessionConfig(
  val initialHost: String,
  val connectionConfig: SshConnectionConfig,
  val sshPasswordProvider: SshPasswordProvider,
  val progressIndicator: ProgressIndicator?,
  val sshBackendLibrary: SshBackendLibrary,
  val disconnectTrigger: EventDispatcher<ForceDisconnectListener>?,
)

/** An authenticated connection to one server, with its port forwardings. */
interface SshSession {
  val userName: String
  val host: String
  val port: Int

  fun isConnected(): Boolean

  fun disconnect()

  fun addRemoteTunnel(remotePort: Int, host: String, localPort: Int)

  fun addRemoteTunnelWithRandomRemotePort(host: String, localPort: Int): Int

  fun addLocalTunnel(localPort: Int, host: String, remotePort: Int)

  fun addLocalTunnelWithRandomLocalPort(host: String, remotePort: Int): Int

  fun removeLocalTunnel(port: Int)

  fun removeRemoteTunnel(port: Int)

  fun getPortForwardingList(): List<String>

  fun applyPortForwardings()
}

/** A session that opens channels. */
interface SshSessionChannelFactory : SshSession {
  fun <C : SshChannel> openChannel(channelCreator: (SshSessionChannelFactory) -> C): C

  fun execChannel(channelConfig: ExecChannelConfig): ExecChannel

  fun sftpChannel(channelConfig: SftpChannelConfig): SftpChannel

  fun shellChannel(channelConfig: ShellChannelConfig): ShellChannel
}

data class ExecChannelConfig(val command: String, val isPty: Boolean, val redirectErrorStream: Boolean)

class SftpChannelConfig

data class ShellChannelConfig(val isPty: Boolean)

/** Runs a blocking SSH call; [title] names it for progress. */
inline fun <T> wrapBlockingSshCall(block: () -> T): T = block()

inline fun <T> wrapBlockingSshCall(@Suppress("UNUSED_PARAMETER") title: String, block: () -> T): T = block()

/** Told when a tunnel on a local port fails. */
interface SshTunnelListener : EventListener {
  fun onError(port: Int, e: Throwable)

  companion object {
    @JvmField
    val TOPIC: Topic<SshTunnelListener> = Topic.create("SSH tunnel errors", SshTunnelListener::class.java)
  }
}

/** A remote file as the SFTP browser sees it. */
interface RemoteFileObject {
  fun name(): String

  fun isDir(): Boolean

  fun list(): List<RemoteFileObject>

  /** Forgets cached attributes, so the next call asks the server again. */
  fun clearCachedData()
}

/** Told about the files of an SFTP upload or download. */
interface SftpProgressTracker {
  /** [file] was left out by the upload's filter. */
  fun onFileIgnored(file: File)

  /** [transferred] of [size] bytes of [path] (relative to the transfer's base) are done. */
  fun onBytesTransferred(path: String, transferred: Long, size: Long)
}
