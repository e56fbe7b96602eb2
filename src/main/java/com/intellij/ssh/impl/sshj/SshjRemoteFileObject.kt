package com.intellij.ssh.impl.sshj

import java.text.DecimalFormat

internal val measureCallDecimalFormat = DecimalFormat("#.00")

/**
 * Timing is measured only with debug logging on, and name is built only then, after block ends.
 */
internal inline fun <T> measureCall(name: () -> String, block: () -> T): T {
  if (SSHJ_LOG.isDebugEnabled) {
    val startedAt = System.nanoTime()
    var end = "ok"
    try {
      return block()
    }
    catch (e: Throwable) {
      end = "exception"
      throw e
    }
    finally {
      val endedAt = System.nanoTime()
      // Nanoseconds over 1,000,000 give milliseconds. For example, 1,234,567 ns logs "1.23" and
      // 500,000 ns logs ".50".
      SSHJ_LOG.debug("Called ${name()} in ${measureCallDecimalFormat.format((endedAt - startedAt).toDouble() / 1_000_000)} ms ($end)")
    }
  }
  else {
    return block()
  }
}
