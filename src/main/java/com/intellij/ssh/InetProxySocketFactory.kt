/*
 * Creates sockets that reach one fixed endpoint through the given proxy. The no-argument
 * createSocket returns an unconnected socket chosen by proxy type, which connects when the caller
 * calls connect. The host/port overloads instead build an implementation, connect it at once and
 * wrap it in ProxySocket. Local address and port arguments are dropped.
 */
package com.intellij.ssh

import com.intellij.credentialStore.Credentials
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import javax.net.SocketFactory

class InetProxySocketFactory(
  val proxy: Proxy,
  val endpoint: InetSocketAddress,
  private val authCredentials: Credentials?,
) : SocketFactory() {

  /**
   * Each socket gets its own implementation instance.
   */
  private fun newProxySocketImpl() = ProxySocketImpl(proxy, endpoint, authCredentials)

  override fun createSocket(): Socket {
    // Any type other than HTTP or SOCKS, such as DIRECT, falls to the generic ProxySocket.
    return when (proxy.type()) {
      Proxy.Type.HTTP -> HttpProxySocket(newProxySocketImpl())
      Proxy.Type.SOCKS -> SocksProxySocket(newProxySocketImpl())
      else -> ProxySocket(newProxySocketImpl())
    }
  }

  override fun createSocket(host: String?, port: Int): Socket {
    val implementation = newProxySocketImpl()
    implementation.connect(host, port)
    return ProxySocket(implementation)
  }

  /**
   * The local host and port are discarded.
   */
  override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket = createSocket(host, port)

  override fun createSocket(host: InetAddress?, port: Int): Socket {
    val implementation = newProxySocketImpl()
    implementation.connect(host, port)
    return ProxySocket(implementation)
  }

  /**
   * The local address and port are discarded.
   */
  override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
    return createSocket(address, port)
  }
}
