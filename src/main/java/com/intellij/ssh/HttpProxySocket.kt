/*
 * Opens a tunnel through an HTTP proxy using CONNECT. connect ignores its endpoint argument and
 * dials the proxy instead. It then writes a CONNECT request for the endpoint held by impl, with a
 * Basic auth header when credentials exist. Next it reads the reply headers one byte at a time up
 * to the blank line. A 200 status leaves the socket ready for tunneled traffic. Any other status
 * reads up to 4096 body bytes and throws a SocketException whose message depends on the status,
 * and the finally block trace-logs the collected reply in either case.
 */
package com.intellij.ssh

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.ssh.impl.sshj.escapeLikeStrace
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException
import java.nio.charset.StandardCharsets
import java.util.Base64

private val LOG = logger<HttpProxySocket>()

internal class HttpProxySocket(val impl: ProxySocketImpl) : Socket() {
  private val address = impl.proxy.address()

  // Lines are joined with CRLF, and the trailing "\r\n" element supplies the blank line. Without
  // auth, host "::1" and port 22 give "CONNECT [::1]:22 HTTP/1.0\r\n\r\n".
  private fun buildConnectRequest() = listOf(
    "CONNECT ${impl.endpoint.hostString.let { if (':' in it) "[$it]" else it }}:${impl.endpoint.port} HTTP/1.0",
    impl.authCredentials?.let {
      // Base64 output is pure ASCII, so decoding it as ISO-8859-1 is lossless.
      val auth = encodeBase64("${it.userName}:${it.password}")
      "Proxy-Authorization: Basic ${auth.toString(Charsets.ISO_8859_1)}"
    },
    "\r\n"
  )
    .filterNotNull()
    .joinToString("\r\n")

  private fun encodeBase64(input: String) = input.encodeToByteArray().let { Base64.getEncoder().encode(it) }

  override fun connect(endpoint: SocketAddress?, timeout: Int) {
    // The target comes from impl.endpoint and not from the endpoint argument.
    super.connect(impl.proxy.address(), timeout)
    LOG.trace { "Establishing connection to proxy server at $address" }
    val connectRequest = buildConnectRequest()
    outputStream.write(connectRequest.toByteArray(StandardCharsets.UTF_8))
    // The proxy's reply is consumed before connect returns, so the caller's first reads start with
    // tunneled data.
    checkAndFlushProxyResponse()
  }

  @Suppress("BlockingMethodInNonBlockingContext")
  private fun checkAndFlushProxyResponse() {
    val builder = StringBuilder()
    try {
      readResponseHeaders(builder)
      // An empty builder means the stream ended before any byte arrived.
      if (builder.isEmpty()) throw SocketException("Proxy server at $address not responding")

      val headers = builder.split("\r\n")

      // first line of response has pattern "HTTP/1.x 3-digit-number [comment]"
      // where group 1 is exactly 3-digit number
      val statusCode = Regex("""^HTTP/1\.[01] ([1-5]\d\d)""").find(headers[0])?.groups?.get(1)?.value

      // Anything that does not match the pattern, such as "HTTP/2 200", leaves statusCode null.
      if (statusCode == "200") {
        LOG.trace { "Connection to $address successfully established" }
        return
      }

      // Takes the first header that matches, compared case-insensitively.
      val contentLength = headers
        .asSequence()
        .mapNotNull(Regex("Content-Length: (\\d+)", RegexOption.IGNORE_CASE)::find)
        .firstNotNullOfOrNull { it.groups[1]?.value?.toInt() }

      val unknownTrailingContent = if (contentLength != null) {
        // The read is capped at 4096 bytes, and readNBytes returns fewer if the stream ends first.
        // The body only feeds the trace below.
        val lengthToRead = contentLength.coerceAtMost(4096)
        String(inputStream.readNBytes(lengthToRead).map(Byte::toInt).map(Int::toChar).toCharArray())
      }
      else {
        ""
      }

      builder.append(unknownTrailingContent)

      // 407 means credentials are missing, 401 means they were rejected, and null means an
      // unparseable status line.
      val message = when (statusCode) {
        "407" -> "Proxy server at $address requires authentication"
        "401" -> "Incorrect authentication parameters for proxy server at $address"
        null -> "Incorrect response from proxy server at $address"
        else -> "Failed to connect to proxy server at $address"
      }

      throw SocketException(message)

    }
    finally {
      // This runs on success and on failure alike, so both the 200 reply and error bodies get
      // logged.
      LOG.trace {
        val responseTrace = builder
          .toString()
          .toByteArray(Charsets.UTF_8)
          .escapeLikeStrace()

        "Collected traffic trace from proxy server at $address:\n $responseTrace"
      }
    }
  }

  // waiting for "\r\n\r\n" that ends HTTP response
  // TODO: waiting for "\n\n" ??
  private fun readResponseHeaders(stringBuilder: StringBuilder) {
    // Reading single bytes stops exactly at the header terminator, so tunneled bytes are left
    // unread. End of stream (-1) also ends the loop.
    while (!stringBuilder.endsWith("\r\n\r\n")) {
      val read = inputStream.read().takeIf { it >= 0 } ?: break
      stringBuilder.append(read.toChar())
    }
  }

  // Reports the target's port, not the proxy's port that super.connect used.
  override fun getPort(): Int = impl.endpoint.port

  override fun toString(): String = impl.toString()
}
