/*
 * Tracks one SSH client's local port forwards in a map keyed by local host and port, each served
 * by a LocalTunnelServer on its own bound ServerSocket. The map is changed under the collection's
 * lock, while stopping and awaiting servers happen outside it. For remote forwards, a listener
 * connects each channel the server forwards to one fixed local address, confirms it and hands both
 * ends to singleTunnelBroker on a daemon thread. Two stream wrappers let a socket's input or
 * output side be shut down without closing the whole socket.
 */
package com.intellij.ssh.impl.sshj.tunnels

import com.google.common.net.HostAndPort
import com.intellij.ssh.SshTunnelAlreadyRegisteredException
import com.intellij.ssh.SshTunnelCreationException
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.ssh.impl.sshj.rejectForwardedChannel
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.connection.channel.OpenFailException
import net.schmizz.sshj.connection.channel.direct.Parameters
import net.schmizz.sshj.connection.channel.forwarded.ConnectListener
import net.schmizz.sshj.connection.channel.forwarded.RemotePortForwarder
import net.schmizz.sshj.transport.Transport
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket

/** The local tunnels of one client, each a [LocalTunnelServer] keyed by its local host and port. */
class LocalForwarderCollection(private val sshClient: SSHClient, private val ownerName: String) {
  /**
   * Insertion order is kept, so get lists tunnels in the order they were created.
   */
  private val servers = LinkedHashMap<Pair<String, Int>, LocalTunnelServer>()

  @Synchronized
  fun create(localHost: String, localPort: Int, remoteHost: String, remotePort: Int) {
    // The duplicate check applies only to explicit ports; with port 0 the operating system picks a
    // port that is not in use.
    if (localHost to localPort in servers) {
      throw SshTunnelAlreadyRegisteredException("Already registered: local tunnel for $ownerName: $localHost:$localPort")
    }
    start(localHost, localPort, remoteHost, remotePort)
  }

  /** Binds a free local port and returns it. */
  @Synchronized
  fun createForFreePort(localHost: String, remoteHost: String, remotePort: Int): Int = start(localHost, 0, remoteHost, remotePort)

  private fun start(localHost: String, localPort: Int, remoteHost: String, remotePort: Int): Int {
    val serverSocket = try {
      // Backlog of 50 pending connections; a failed bind or host lookup becomes
      // SshTunnelCreationException.
      ServerSocket(localPort, 50, InetAddress.getByName(localHost))
    }
    catch (e: IOException) {
      throw SshTunnelCreationException("While creating local tunnel for $ownerName: $localHost:$localPort: ${e.message}", e)
    }
    // Uses the port actually bound, so a request for port 0 is stored and returned as the real
    // number, for example 54321.
    val params = Parameters(localHost, serverSocket.localPort, remoteHost, remotePort)
    servers[localHost to serverSocket.localPort] = LocalTunnelServer(sshClient.connection, params, serverSocket, ownerName).also { it.start() }
    return serverSocket.localPort
  }

  fun remove(localHost: String, localPort: Int) {
    // Only the map removal holds the lock; stopping and waiting run outside it so other calls are
    // not blocked meanwhile. An unknown key returns silently.
    val server = synchronized(this) { servers.remove(localHost to localPort) } ?: return
    server.stop()
    server.await()
  }

  @Synchronized
  fun get(): MutableList<String> =
    servers.values.mapTo(ArrayList()) { "${it.params.localHost}:${it.params.localPort} ==> ${it.params.remoteHost}:${it.params.remotePort}" }

  fun close() {
    // Snapshot and clear happen atomically; every server is told to stop before any is awaited, so
    // they shut down together.
    val all = synchronized(this) { servers.values.toList().also { servers.clear() } }
    all.forEach { it.stop() }
    all.forEach { it.await() }
  }

  @Synchronized
  fun getLocalAddressForRemotePort(remotePort: Int): HostAndPort? =
    servers.values.firstOrNull { it.params.remotePort == remotePort }?.params?.let { HostAndPort.fromParts(it.localHost, it.localPort) }
}

/** Connects each channel that the server forwards to [address], then copies both ways. */
class ConnectListenerForRemoteTunnels(private val transport: Transport, private val address: InetSocketAddress,
                                      var forward: RemotePortForwarder.Forward) : ConnectListener {
  override fun gotConnect(channel: Channel.Forwarded) {
    val socket = Socket()
    try {
      socket.connect(address)
    }
    catch (e: IOException) {
      // On a failed connect the socket is closed and the server is told CONNECT_FAILED, so the
      // forwarded channel does not stay pending.
      socket.close()
      SSHJ_LOG.info("Failed to connect $forward to $address: $e")
      rejectForwardedChannel(transport, channel, OpenFailException.Reason.CONNECT_FAILED, "")
      return
    }
    // Confirmed only once the local connection exists.
    channel.confirm()
    Thread({ singleTunnelBroker("Remote tunnel $forward ==> $address", transport, { socket }, { channel }) },
           "SSHJ remote tunnel $forward ==> $address").apply {
      // A daemon thread does not keep the JVM running after the tunnel is abandoned.
      isDaemon = true
      uncaughtExceptionHandler = threadSocketExceptionHandler
      start()
    }
  }
}

/** The socket's input; closing shuts down only the input side. */
class ShutdowningSocketInputStream(private val socket: Socket) : InputStream() {
  private val input = socket.getInputStream()

  override fun read(): Int = input.read()

  override fun read(b: ByteArray, off: Int, len: Int): Int = input.read(b, off, len)

  override fun available(): Int = input.available()

  override fun close() {
    // Shuts down only reading, so the socket can still send; the check skips this because
    // shutdownInput throws on a closed socket.
    if (!socket.isClosed) socket.shutdownInput()
  }
}

/** The socket's output; closing shuts down only the output side. */
class ShutdowningSocketOutputStream(private val socket: Socket) : OutputStream() {
  private val output = socket.getOutputStream()

  override fun write(b: Int) = output.write(b)

  override fun write(b: ByteArray, off: Int, len: Int) = output.write(b, off, len)

  override fun flush() = output.flush()

  override fun close() {
    // Shuts down only writing, which signals end of stream to the peer while the input side keeps
    // working.
    if (!socket.isClosed) socket.shutdownOutput()
  }
}
