/*
 * Adapts sshj channels to the IDE's SSH channel interfaces: exec and shell channels delegate their
 * streams and state to the wrapped sshj object, and close failures are logged rather than thrown.
 * Two session-channel subclasses give the shell an agent-forwarding request and give sftp a
 * channel on the connection's sshj backend. Server-opened agent channels are bridged to the local
 * agent socket on an executor. Stream wrappers tie closing to protocol actions: sending channel
 * EOF, or closing the remote file after its buffered stream. A transfer listener turns sshj's
 * per-directory and per-file callbacks into progress reports keyed by relative path.
 */
package com.intellij.ssh.impl.sshj.channels

import com.intellij.ssh.SftpChannelConfig
import com.intellij.ssh.SftpProgressTracker
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.SshSession
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.channels.ShellChannel
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.ssh.impl.sshj.SshjSshConnection
import com.intellij.ssh.impl.sshj.rejectForwardedChannel
import com.intellij.ssh.impl.sshj.tunnels.singleTunnelBroker
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.Buffer
import net.schmizz.sshj.common.Message
import net.schmizz.sshj.common.SSHPacket
import net.schmizz.sshj.common.StreamCopier
import net.schmizz.sshj.connection.Connection
import net.schmizz.sshj.connection.ConnectionException
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.connection.channel.OpenFailException
import net.schmizz.sshj.connection.channel.direct.Session
import net.schmizz.sshj.connection.channel.direct.SessionChannel
import net.schmizz.sshj.connection.channel.forwarded.AbstractForwardedChannel
import net.schmizz.sshj.connection.channel.forwarded.AbstractForwardedChannelOpener
import net.schmizz.sshj.sftp.FileAttributes
import net.schmizz.sshj.sftp.RemoteFile
import net.schmizz.sshj.transport.Transport
import net.schmizz.sshj.xfer.FileSystemFile
import net.schmizz.sshj.xfer.TransferListener
import org.newsclub.net.unix.AFUNIXSocket
import org.newsclub.net.unix.AFUNIXSocketAddress
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FilterOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/** A channel of [sshConnection]. */
abstract class SshjSshChannel(protected val sshConnection: SshjSshConnection, private val channel: Channel) : SshChannel {
  override val session: SshSession get() = sshConnection

  override fun isConnected(): Boolean = channel.isOpen

  /**
   * Closing an already broken channel may throw; the error is only logged at debug level, so
   * callers can always close without a try block.
   */
  override fun close() {
    try {
      channel.close()
    }
    catch (e: Exception) {
      SSHJ_LOG.debug("Failed to close $channel of $sshConnection", e)
    }
  }
}

class SshjExecChannel(sshConnection: SshjSshConnection, private val command: Session.Command, val isPty: Boolean)
  : SshjSshChannel(sshConnection, command), ExecChannel {
  override val inputStream: InputStream get() = command.inputStream
  override val errorStream: InputStream get() = command.errorStream
  override val outputStream: OutputStream get() = command.outputStream
  override val exitStatus: Int? get() = command.exitStatus

  /**
   * The result is whether the command's channel has closed, not whether join returned normally;
   * true means the command finished within the wait.
   */
  override fun join(timeout: Long, unit: TimeUnit): Boolean {
    try {
      command.join(timeout, unit)
    }
    catch (e: ConnectionException) {
      // a timeout; an open channel below says so
    }
    // After a timeout the channel is still open, so this yields false; after a normal end it
    // yields true.
    return !command.isOpen
  }
}

class SshjShellChannel(sshConnection: SshjSshConnection, private val shell: Session) : SshjSshChannel(sshConnection, shell), ShellChannel {
  override val inputStream: InputStream get() = shell.inputStream
  override val outputStream: OutputStream get() = shell.outputStream
}

/** A session channel for a shell; it can ask for agent forwarding. */
class PatchedShellChannel(client: SSHClient) : SessionChannel(client.connection) {
  fun sendAgentForwardingRequest() {
    // Sent with wantReply false, so the server sends no answer and none is awaited here.
    sendChannelRequest("auth-agent-req@openssh.com", false, Buffer.PlainBuffer())
  }
}

/** The session channel that carries the sftp subsystem. */
class PatchedSftpChannel(sshConnection: SshjSshConnection, @Suppress("UNUSED_PARAMETER") config: SftpChannelConfig)
  : SessionChannel(sshConnection.sshjBackend.connection)

/** Bridges each agent channel the server opens (auth-agent@openssh.com) to the local agent of SSH_AUTH_SOCK. */
class SshAgentForwardingChannelOpener(private val client: SSHClient, private val executor: ExecutorService, private val label: String)
  : AbstractForwardedChannelOpener("auth-agent@openssh.com", client.connection) {

  private class AgentChannel(connection: Connection, recipient: Int, windowSize: Long, maxPacketSize: Long)
    : AbstractForwardedChannel(connection, "auth-agent@openssh.com", recipient, windowSize, maxPacketSize, "", 0)

  override fun handleOpen(buf: SSHPacket) {
    /**
     * Reads the sender's channel id, initial window size and maximum packet size, in the order the
     * channel-open message carries them.
     */
    val channel = AgentChannel(conn, buf.readUInt32AsInt(), buf.readUInt32(), buf.readUInt32())
    val socketPath = System.getenv("SSH_AUTH_SOCK")
    /**
     * Without SSH_AUTH_SOCK or a proxy connector for it, the channel is rejected before any work
     * is handed to the executor.
     */
    if (socketPath.isNullOrEmpty() || SshConnectionService.getInstance().agentProxyConnectorFactory.get(socketPath) == null) {
      rejectForwardedChannel(client.transport, channel, OpenFailException.Reason.CONNECT_FAILED, "No SSH agent")
      return
    }
    /**
     * Connecting to the agent socket and copying data run on the executor, so handleOpen returns
     * without blocking.
     */
    executor.execute {
      val socket = try {
        AFUNIXSocket.connectTo(AFUNIXSocketAddress.of(File(socketPath)))
      }
      catch (e: Exception) {
        SSHJ_LOG.warn("Failed to connect to the SSH agent at $socketPath for $label", e)
        rejectForwardedChannel(client.transport, channel, OpenFailException.Reason.CONNECT_FAILED, "Cannot connect to the SSH agent")
        return@execute
      }
      // Confirmed only after the local agent socket is connected, so the server never gets an open
      // channel with no agent behind it.
      channel.confirm()
      // The socket and channel are handed to singleTunnelBroker under a name that includes label.
      singleTunnelBroker("Agent forwarding for $label", client.transport, { socket }, { channel })
    }
  }
}

/** Closing sends the channel's EOF; the channel stays open for the other direction. */
class EofSendingOutputStream(private val transport: Transport, private val channel: Channel, output: OutputStream) : FilterOutputStream(output) {
  /**
   * Passes whole ranges to the wrapped stream; FilterOutputStream's default would write them one
   * byte at a time.
   */
  override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)

  /**
   * The wrapped stream is flushed but not closed, so pending bytes reach the channel before EOF
   * and the input side can still be read.
   */
  override fun close() {
    out.flush()
    // The EOF is addressed by the recipient id, the number the server uses for this channel.
    transport.write(SSHPacket(Message.CHANNEL_EOF).putUInt32(channel.recipient.toLong()))
  }
}

/**
 * Copies permissions, size, uid, gid, atime and mtime one to one into the API's attribute type.
 */
fun toSftpAttrs(attributes: FileAttributes): SftpChannel.Attrs =
  SftpChannel.Attrs(attributes.permissions, attributes.size, attributes.uid, attributes.gid, attributes.atime, attributes.mtime)

/** Buffered; closing also closes the remote file. */
class RemoteFileInputStreamWrapper(private val file: RemoteFile, input: InputStream) : BufferedInputStream(input) {
  // use closes the remote file even when closing the buffered stream throws.
  override fun close() = file.use { super.close() }
}

class RemoteFileOutputStreamWrapper(private val file: RemoteFile, output: OutputStream, bufferSize: Int) : BufferedOutputStream(output, bufferSize) {
  /**
   * Closing the buffered stream flushes its remaining bytes first; the remote file is closed after
   * that, even on failure.
   */
  override fun close() = file.use { super.close() }
}

/** The local target of a download. */
class PatchedFileSystemFile(localPath: String) : FileSystemFile(localPath)

/** Reports each file's progress to [tracker], with its path relative to [baseDir]. */
class ProgressTrackerListener private constructor(private val baseDir: File, private val relativePath: String, private val tracker: SftpProgressTracker)
  : TransferListener {
  /**
   * The public entry point starts at the transfer root with an empty relative path.
   */
  constructor(baseDir: File, tracker: SftpProgressTracker) : this(baseDir, "", tracker)

  /**
   * Each directory gives a new listener with a longer prefix: entering src then main yields the
   * prefix src/main/.
   */
  override fun directory(name: String): TransferListener = ProgressTrackerListener(baseDir, "$relativePath$name/", tracker)

  /**
   * A file a.txt seen under that prefix is reported as src/main/a.txt, with its full size
   * alongside the transferred count.
   */
  override fun file(name: String, size: Long): StreamCopier.Listener =
    StreamCopier.Listener { transferred -> tracker.onBytesTransferred("$relativePath$name", transferred, size) }
}
