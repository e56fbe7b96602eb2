/*
 * Accepts TCP connections on a local server socket and, for each one, starts a daemon thread that
 * pairs the socket with a new SSH direct-tcpip channel built from params. start() launches the
 * single accepting thread, stop() interrupts it and closes the server socket, and await() joins
 * it. When the accept loop ends for any reason, the server socket is closed and every tracked
 * tunnel thread is interrupted and then joined. Failures in tunnel threads are published on the
 * application message bus with the local port before going to the shared thread handler.
 */
package com.intellij.ssh.impl.sshj.tunnels

import com.intellij.openapi.application.ApplicationManager
import com.intellij.ssh.SshTunnelListener
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import net.schmizz.sshj.connection.Connection
import net.schmizz.sshj.connection.channel.direct.DirectTCPIPChannel
import net.schmizz.sshj.connection.channel.direct.Parameters
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException

internal class LocalTunnelServer(private val conn: Connection,
                                 val params: Parameters,
                                 private val serverSocket: ServerSocket,
                                 private val ownerName: String) {
  /**
   * Touched only by the accepting thread, so the list needs no lock.
   */
  private val activeLocalTunnels = mutableListOf<Thread>()
  private val serverSocketLogName = "for $ownerName: Local ${params.localHost}:${params.localPort} ==> " +
                                    "Remote ${params.remoteHost}:${params.remotePort}"
  private val thread = Thread { acceptConnections() }.apply {
    isDaemon = true
    name = "SSHJ local tunnel server $serverSocketLogName"
    uncaughtExceptionHandler = threadSocketExceptionHandler
  }

  fun start() = thread.start()

  /**
   * use closes the server socket even if interrupt throws. Closing it makes a blocked accept()
   * fail with SocketException, which interrupting alone does not do.
   */
  fun stop() = serverSocket.use { thread.interrupt() }

  fun await() = thread.join()

  private fun acceptConnections() {
    try {
      while (!thread.isInterrupted && !serverSocket.isClosed) {
        val socket = try {
          serverSocket.accept()
        }
        catch (exception: SocketException) {
          // An interrupted thread with a closed socket is a regular shutdown, not an error
          if (!thread.isInterrupted || !serverSocket.isClosed) {
            SSHJ_LOG.warn("Error from ${thread.name} while accepting new local tunnel connection", exception)
          }
          // Both an expected shutdown and a real error end the loop here.
          break
        }
        try {
          val tunnelLabel = "for $ownerName: Local client ${socket.remoteSocketAddress} ==> " +
                            "Local server ${params.localHost}:${params.localPort} ==> " +
                            "Remote server ${params.remoteHost}:${params.remotePort}"
          SSHJ_LOG.debug("Got connection in $tunnelLabel")
          // Drops finished tunnels so the list does not keep growing over a long-lived server.
          activeLocalTunnels.removeIf { thread -> !thread.isAlive }
          // The channel is only constructed here. It is opened later on the tunnel's own thread.
          val channel = object : DirectTCPIPChannel(conn, params) {}
          val tunnelName = "SSHJ local tunnel $tunnelLabel"
          val tunnel = Thread { runTunnel(tunnelName, socket, channel) }
          activeLocalTunnels.add(tunnel)
          tunnel.apply {
            isDaemon = true
            name = tunnelName
            uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e -> reportTunnelError(t, e) }
            start()
          }
        }
        catch (e: Exception) {
          // If setting up a tunnel fails, the accepted socket is closed and the exception ends the
          // loop. The finally block still runs before the thread's handler sees the error.
          socket.use { throw e }
        }
      }
    }
    catch (e: InterruptedException) {
      assert(!thread.isInterrupted)
    }
    finally {
      try {
        serverSocket.close()
      }
      catch (exception: SocketException) {
        SSHJ_LOG.warn("Error from ${thread.name} while was closing $serverSocket", exception)
      }
      activeLocalTunnels.forEach { it.interrupt() }
      try {
        // The first interrupted join gives up on the tunnels that remain.
        activeLocalTunnels.forEach { it.join() }
      }
      catch (e: InterruptedException) {
        // Stop waiting for the remaining tunnels
      }
      SSHJ_LOG.debug("Finished ${thread.name}")
    }
  }

  private fun runTunnel(name: String, socket: Socket, channel: DirectTCPIPChannel) {
    val transport = conn.transport
    // open() runs inside the supplier, so a failure to open the channel surfaces on the tunnel
    // thread and reaches reportTunnelError.
    singleTunnelBroker(name, transport, { socket }, { channel.also { it.open() } })
  }

  private fun reportTunnelError(thread: Thread, e: Throwable) {
    ApplicationManager.getApplication().messageBus.syncPublisher(SshTunnelListener.TOPIC).onError(params.localPort, e)
    threadSocketExceptionHandler.uncaughtException(thread, e)
  }
}
