/*
 * Gives SSH clients sockets that reach a host indirectly, either through an HTTP or SOCKS proxy or
 * through a shell command whose stdin and stdout carry the stream. On connect, ProxySocketImpl
 * builds a fresh impl aimed at the real target and opens the socket type that matches the proxy.
 * ProxySocket forwards its streams and state to that inner socket, so connect must come before
 * getInputStream or getOutputStream. SocksProxySocket runs the SOCKS handshake inside its own
 * connect. ProxyCommandSocketFactory hands out sockets that start the command instead of opening a
 * network link.
 */
package com.intellij.ssh

import com.intellij.credentialStore.Credentials
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException
import javax.net.SocketFactory

/** Reaches [endpoint] through [proxy], logging in with [authCredentials] when given. */
class ProxySocketImpl(val proxy: Proxy, val endpoint: InetSocketAddress, val authCredentials: Credentials?) {
  internal var socket: Socket? = null
    private set

  /** Connects through the proxy to host:port. */
  fun connect(host: String?, port: Int) {
    // A null host falls back to this impl's endpoint host. The target stays unresolved; only the
    // direct case below resolves it locally.
    val target = InetSocketAddress.createUnresolved(host ?: endpoint.hostString, port)
    // The inner socket gets an impl whose endpoint is the real target, which SocksProxySocket
    // sends as its destination.
    val impl = ProxySocketImpl(proxy, target, authCredentials)
    socket = when (proxy.type()) {
      Proxy.Type.HTTP -> HttpProxySocket(impl)
      Proxy.Type.SOCKS -> SocksProxySocket(impl)
      else -> Socket()
    }.apply { connect(if (proxy.type() == Proxy.Type.DIRECT) InetSocketAddress(target.hostString, port) else target) }
  }

  fun connect(host: InetAddress?, port: Int) = connect(host?.hostAddress, port)

  override fun toString(): String = "$proxy to $endpoint"
}

/** A socket connected through [impl]; it connects on the first connect() when [impl] has not yet. */
internal class ProxySocket(private val impl: ProxySocketImpl) : Socket() {
  private val socket: Socket
    get() = impl.socket ?: throw SocketException("Not connected: $impl")

  /**
   * Precondition: endpoint must be an InetSocketAddress. Once the inner socket exists, a further
   * connect does nothing.
   */
  override fun connect(endpoint: SocketAddress?, timeout: Int) {
    if (impl.socket == null) (endpoint as InetSocketAddress).let { impl.connect(it.hostString, it.port) }
  }

  override fun getInputStream(): InputStream = socket.getInputStream()

  override fun getOutputStream(): OutputStream = socket.getOutputStream()

  override fun isConnected(): Boolean = impl.socket?.isConnected == true

  override fun isClosed(): Boolean = impl.socket?.isClosed == true

  override fun setSoTimeout(timeout: Int) {
    impl.socket?.soTimeout = timeout
  }

  override fun close() {
    impl.socket?.close()
  }

  override fun toString(): String = impl.toString()
}

/** Tunnels through a SOCKS5 proxy (RFC 1928), with user and password (RFC 1929) when credentials are given. */
internal class SocksProxySocket(val impl: ProxySocketImpl) : Socket() {
  override fun connect(endpoint: SocketAddress?, timeout: Int) {
    super.connect(impl.proxy.address(), timeout)
    val output = getOutputStream()
    val input = DataInputStream(getInputStream())
    val credentials = impl.authCredentials
    output.write(if (credentials == null) byteArrayOf(5, 1, 0) else byteArrayOf(5, 2, 0, 2))
    output.flush()
    // readUnsignedShort consumes the two-byte answer; only its low byte, the second one read,
    // selects the method.
    val method = input.readUnsignedShort()
    when (method and 0xff) {
      0 -> Unit
      2 -> {
        val user = (credentials?.userName ?: "").toByteArray()
        val password = (credentials?.passwordAsString ?: "").toByteArray()
        // User and password each go out after a one-byte length; a missing credential is sent as
        // empty.
        output.write(byteArrayOf(1, user.size.toByte()) + user + byteArrayOf(password.size.toByte()) + password)
        output.flush()
        if (input.readUnsignedShort() and 0xff != 0) throw SocketException("SOCKS proxy at ${impl.proxy.address()} refused the credentials")
      }
      else -> throw SocketException("SOCKS proxy at ${impl.proxy.address()} accepts no offered authentication method")
    }
    val host = impl.endpoint.hostString.toByteArray()
    val port = impl.endpoint.port
    // The destination name goes out length-prefixed, and the port as two bytes with the high byte
    // first: port 22 gives 0 then 22.
    output.write(byteArrayOf(5, 1, 0, 3, host.size.toByte()) + host + byteArrayOf((port shr 8).toByte(), port.toByte()))
    output.flush()
    val reply = ByteArray(4)
    input.readFully(reply)
    if (reply[1].toInt() != 0) throw SocketException("SOCKS proxy at ${impl.proxy.address()} failed to connect to ${impl.endpoint}: code ${reply[1]}")
    // The fourth reply byte tells how long the bound address is: 4 bytes, 16 bytes, or a length
    // read from the next byte.
    val addressLength = when (reply[3].toInt()) {
      1 -> 4
      4 -> 16
      3 -> input.readUnsignedByte()
      else -> throw SocketException("Incorrect response from SOCKS proxy at ${impl.proxy.address()}")
    }
    // The bound address and its two port bytes are read and discarded, so the stream is left at
    // the tunneled data.
    input.readFully(ByteArray(addressLength + 2))
  }

  override fun getPort(): Int = impl.endpoint.port

  override fun toString(): String = impl.toString()
}

/** Sockets whose streams are the stdout and stdin of `sh -c command`, as ssh's ProxyCommand. */
class ProxyCommandSocketFactory(private val command: String) : SocketFactory() {
  override fun createSocket(): Socket = ProxyCommandSocket(command)

  /**
   * The address is kept unresolved; the command socket never reads it.
   */
  override fun createSocket(host: String?, port: Int): Socket = createSocket().apply { connect(InetSocketAddress.createUnresolved(host, port)) }

  override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket = createSocket(host, port)

  override fun createSocket(host: InetAddress?, port: Int): Socket = createSocket(host?.hostAddress, port)

  override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket = createSocket(address, port)

  private class ProxyCommandSocket(private val command: String) : Socket() {
    private var process: Process? = null

    override fun connect(endpoint: SocketAddress?, timeout: Int) {
      // Each connect starts the command via sh -c, ignoring the endpoint and timeout; the
      // command's stderr goes to this process's stderr.
      process = java.lang.ProcessBuilder("sh", "-c", command).redirectError(java.lang.ProcessBuilder.Redirect.INHERIT).start()
    }

    private val started: Process
      get() = process ?: throw SocketException("Not connected: $command")

    override fun getInputStream(): InputStream = started.inputStream

    override fun getOutputStream(): OutputStream = started.outputStream

    override fun isConnected(): Boolean = process != null

    // False before connect; true only once the process has exited.
    override fun isClosed(): Boolean = process?.isAlive == false

    override fun setSoTimeout(timeout: Int) {}

    override fun close() {
      process?.let {
        try {
          // Closing stdin first lets the command see end of input; a failure there is swallowed so
          // destroy still runs.
          it.outputStream.close()
        }
        catch (ignored: IOException) {
        }
        it.destroy()
      }
    }

    override fun toString(): String = "ProxyCommand($command)"
  }
}
