/*
 * Tests the HTTP proxy socket's CONNECT handshake against a one-shot loopback server. The server
 * reads the request up to the blank line and answers with a status line that has a stray CR before
 * its CRLF, then a blank line and an SSH banner. The client must skip exactly the reply's headers
 * and read the banner as its first line, and its request line must put the IPv6 target in
 * brackets.
 */
package com.intellij.ssh

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import kotlin.concurrent.thread

class HttpProxySocketTest {
  @Test
  @Timeout(20)
  fun `the reply's headers end at the first blank line, also after a stray CR (B12)`() {
    ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
      var request = ""
      thread(isDaemon = true) {
        server.accept().use { client ->
          val head = StringBuilder()
          // Reads one byte at a time until the blank line that ends the request head.
          while (!head.endsWith("\r\n\r\n")) head.append(client.getInputStream().read().toChar())
          request = head.toString()
          client.getOutputStream().write("HTTP/1.0 200 Connection established\r\r\n\r\nSSH-2.0-test\r\n".toByteArray())
          // Blocks for one more byte or a close, so the server keeps the connection open while the
          // client reads.
          client.getInputStream().read()
        }
      }
      val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(InetAddress.getLoopbackAddress(), server.localPort))
      val socket = InetProxySocketFactory(proxy, InetSocketAddress.createUnresolved("::1", 22), null).createSocket()
      socket.use {
        // The address passed to connect is ignored; the CONNECT line uses the factory's target,
        // ::1 port 22.
        it.connect(InetSocketAddress.createUnresolved("ignored", 1), 5000)
        assertEquals("SSH-2.0-test", it.getInputStream().bufferedReader().readLine())
      }
      assertTrue(request.startsWith("CONNECT [::1]:22 HTTP/1.0\r\n"), request)
    }
  }
}
