package com.intellij.ssh

import com.intellij.openapi.util.SystemInfo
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
