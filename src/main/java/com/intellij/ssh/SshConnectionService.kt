package com.intellij.ssh

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.ssh.impl.SshConnection
import com.intellij.util.messages.Topic
import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import org.newsclub.net.unix.AFUNIXSocket
import org.newsclub.net.unix.AFUNIXSocketAddress
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.util.EventListener
import java.util.concurrent.ConcurrentHashMap

/** Owns the pool: one [SshConnection] (with its sessions) per user@host:port. */
@Service
class SshConnectionService {
  private val connections = ConcurrentHashMap<String, SshConnection>()

  val agentProxyConnectorFactory: AgentProxyConnectorFactory = AgentProxyConnectorFactory()

  internal fun getConnection(userName: String, host: String, port: Int): SshConnection =
    connections.computeIfAbsent("$userName@$host:$port") { SshConnection(userName, host, port) }

  /** Disconnects every pooled session. */
  fun dispose() {
    connections.values.forEach(SshConnection::dispose)
    connections.clear()
  }

  /** Told before a session or channel to user@host:port is looked for. */
  interface Listener : EventListener {
    fun sessionOrChannelRequested(userName: String, host: String, port: Int)
  }

  /** Connectors to an SSH agent's unix socket, each with a description for the log. */
  class AgentProxyConnectorFactory {
    /** The agent of SSH_AUTH_SOCK, or null when it is not set. */
    fun get(): Pair<Connector, String>? = System.getenv("SSH_AUTH_SOCK")?.takeIf { it.isNotEmpty() }?.let { get(it) }

    fun get(socketPath: String): Pair<Connector, String>? {
      val socket = File(socketPath)
      if (!socket.exists()) return null
      return UnixSocketConnector(socket) to "SSH agent at $socketPath"
    }
  }

  /** Sends each agent request on a new connection to [socketFile] and reads the reply into the same buffer. */
  private class UnixSocketConnector(private val socketFile: File) : Connector {
    override fun getName(): String = "unix socket $socketFile"

    override fun isAvailable(): Boolean = socketFile.exists()

    override fun query(buffer: Buffer) {
      try {
        AFUNIXSocket.connectTo(AFUNIXSocketAddress.of(socketFile)).use { socket ->
          socket.getOutputStream().apply { write(buffer.buffer, 0, buffer.length); flush() }
          val input = DataInputStream(socket.getInputStream())
          val reply = ByteArray(input.readInt())
          input.readFully(reply)
          buffer.reset()
          buffer.checkFreeSize(reply.size)
          buffer.putByte(reply)
        }
      }
      catch (e: IOException) {
        throw AgentProxyException(e.toString())
      }
    }
  }

  companion object {
    @JvmField
    val TOPIC: Topic<Listener> = Topic.create("SSH sessions", Listener::class.java)

    @JvmStatic
    fun getInstance(): SshConnectionService = ApplicationManager.getApplication().getService(SshConnectionService::class.java)
  }
}
