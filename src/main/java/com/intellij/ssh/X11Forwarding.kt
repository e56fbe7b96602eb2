package com.intellij.ssh

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.SystemInfo
import org.newsclub.net.unix.AFUNIXSocket
import org.newsclub.net.unix.AFUNIXSocketAddress
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.TimeUnit

/** X11 forwarding of a session to the local display [displayName]. */
data class X11Forwarding(
  val trusted: Boolean,
  val xAuthLocation: String,
  val displayName: String = X11DisplayNameGetter.instance.display,
) {
  /** The screen: the N of a `.N` after the display number, else 0. */
  val screen: Int
    get() = displayName.substringAfterLast(':', "").substringAfter('.', "0").toIntOrNull() ?: 0

  /** The hex MIT-MAGIC-COOKIE-1 of the local display, as `xauth list` prints it, or null. */
  fun makeMitMagicCookie(): String? {
    return try {
      val process = java.lang.ProcessBuilder(xAuthLocation, "list", displayName).redirectError(java.lang.ProcessBuilder.Redirect.DISCARD).start()
      val output = process.inputStream.bufferedReader().readText()
      if (!process.waitFor(10, TimeUnit.SECONDS) || process.exitValue() != 0) return null
      output.lineSequence()
        .map { it.trim().split(Regex("\\s+")) }
        .firstOrNull { it.size == 3 && it[1] == "MIT-MAGIC-COOKIE-1" }
        ?.get(2)
    }
    catch (e: Exception) {
      null
    }
  }

  companion object {
    @JvmStatic
    val defaultXAuthLocation: String = if (SystemInfo.isMac) "/opt/X11/bin/xauth" else "/usr/bin/xauth"
  }
}

/**
 * X11 display number N listens on TCP port 6000 + N.
 */
private const val minimalX11Port = 6_000

@Throws(IOException::class)
fun X11Forwarding.tryConnect(): Socket? {
  // An empty DISPLAY is treated as unset, so only the Windows fallback is tried.
  val displayName = displayName.takeIf(String::isNotEmpty)
  if (displayName != null) {
    // Throws IllegalArgumentException on bad input, and tryConnect does not catch it.
    verifyDisplay(displayName)
    // 1. On Mac $DISPLAY may be a path to the X socket, possibly followed by a '.'-separated suffix.
    val macSocket = connectMacSocket(displayName)
    (macSocket ?: connectDisplay(displayName))?.let { return it }
  }

  // 2. On Windows fall back to the default X server port on localhost.
  connectLocalhostOnWindows()?.let { return it }

  // Reached only when no rule matched, since failed connects above throw IOException instead.
  run {
    LOG.info("Can't extract path to X11 socket from DISPLAY=${this.displayName}")
    return null
  }
}

// Eliminate a class of errors from the user input
internal fun verifyDisplay(value: String) {
  if (value.isNotEmpty()) {
    require(value.matches("^[A-Za-z0-9:/._-]+\$".toRegex())) { "DISPLAY = `$value` contains invalid character" }
    require(value.length < 512) { "DISPLAY is too long" }
  }
}

private fun connectTcp(address: InetSocketAddress): Socket {
  val socket = Socket()
  socket.connect(address)
  return socket
}

private fun connectUnix(address: AFUNIXSocketAddress): AFUNIXSocket {
  val socket = AFUNIXSocket.newInstance()
  socket.connect(address)
  return socket
}

private fun connectDisplay(display: String): Socket? {
  // ":0" maps to /tmp/.X11-unix/X0; a screen suffix such as the ".0" of ":0.0" or "localhost:10.0" names a
  // screen, not the display, so it is dropped.
  val baseDisplay = display.replace("\\.[0-9]+\$".toRegex(), "")
  if (baseDisplay.matches("^:[0-9]+\$".toRegex())) {
    val displayNum = baseDisplay.substring(1)
    val path = "/tmp/.X11-unix/X$displayNum"
    LOG.info("DISPLAY=$baseDisplay points to unix:$path")
    return connectUnix(AFUNIXSocketAddress(File(path)))
  }

  if (baseDisplay.startsWith("unix:")) {
    LOG.info("DISPLAY=$baseDisplay points to $baseDisplay")
    return connectUnix(AFUNIXSocketAddress(File(baseDisplay.substring("unix:".length))))
  }

  // "localhost:10" gives port 6010. A display number that is negative, unparsable or above 59535
  // falls outside the range, so the result is null.
  val colonPosition = baseDisplay.lastIndexOf(':')
  if (colonPosition >= 0) {
    val hostname = baseDisplay.substring(0, colonPosition)
    val address = try {
      InetAddress.getByName(hostname)
    }
    catch (ex: Throwable) {
      LOG.warn("Can't resolve $hostname", ex)
      null
    }
    // -1 marks an unparsable number so the range check below rejects it.
    val port = try {
      minimalX11Port + baseDisplay.substring(colonPosition + 1).toInt()
    }
    catch (t: Throwable) {
      -1
    }

    if (address != null) {
      if (port in minimalX11Port..65535) {
        LOG.info("DISPLAY=$baseDisplay points to $address:$port")
        return connectTcp(InetSocketAddress(address, port))
      }
    }
  }

  return null
}

/**
 * Only this path swallows a failed connect; the DISPLAY-based paths let IOException propagate.
 */
private fun connectLocalhostOnWindows(): Socket? = if (SystemInfo.isWindows) {
  LOG.info("Trying tcp:localhost:$minimalX11Port on Windows")
  try {
    connectTcp(InetSocketAddress(InetAddress.getLoopbackAddress(), minimalX11Port))
  }
  catch (ignore: IOException) {
    null
  }
}
else {
  null
}

private fun connectMacSocket(display: String): AFUNIXSocket? {
  if (!SystemInfo.isMac) return null

  // display is non-empty here because the caller skips empty values.
  if (display[0] != '/') return null // mac paths start with '/'

  if (File(display).exists()) {
    LOG.info("DISPLAY=$display is a Mac X socket that points to unix:$display")
    return connectUnix(AFUNIXSocketAddress.of(File(display)))
  }
  // This holds the path before the last '.', e.g. "/tmp/x/sock.0" gives "/tmp/x/sock". It is empty
  // when there is no '.'. The stripped path is not checked for existence, so a missing socket
  // throws on connect.
  val pathWithoutSuffix = display.substringBeforeLast('.', missingDelimiterValue = "")
  if (pathWithoutSuffix.isNotEmpty()) {
    // Ignore the suffix after the last '.'.
    LOG.info("DISPLAY=$display is a Mac X socket that points to unix:$pathWithoutSuffix")
    return connectUnix(AFUNIXSocketAddress.of(File(pathWithoutSuffix)))
  }

  return null
}

private val LOG = Logger.getInstance(X11Forwarding::class.java)
