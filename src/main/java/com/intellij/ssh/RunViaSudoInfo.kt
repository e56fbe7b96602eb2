/*
 * Wraps a shell command so it runs under sudo with a fixed password prompt, and prints a fixed
 * marker to stderr once sudo has let the command start. Both strings are checked to be letters and
 * digits only, because they are placed into the command without quoting.
 */
package com.intellij.ssh

import com.intellij.execution.CommandLineUtil
import java.math.BigInteger
import kotlin.random.Random

data class RunViaSudoInfo(val sudoPrompt: String, val successBoundary: String) {
  init {
    // Both values are put into the command line without quoting
    requireNoQuotingNeeded(sudoPrompt)
    requireNoQuotingNeeded(successBoundary)
  }

  fun patchCommand(initialCommand: String, sudoExecutable: String = "sudo"): String {
    // The marker is printed only after sudo has authenticated; with prompt P and boundary B, "ls"
    // becomes "/usr/bin/env LANG=C sudo -S -p P -- /usr/bin/env sh -c <quoted echo B 1>&2 && exec
    // ls>".
    val sudoSubCommand = "echo $successBoundary 1>&2 && exec $initialCommand"
    return "/usr/bin/env LANG=C $sudoExecutable -S -p $sudoPrompt -- " +
           "/usr/bin/env sh -c ${CommandLineUtil.posixQuote(sudoSubCommand)}"
  }

  private fun requireNoQuotingNeeded(s: String) {
    s.firstOrNull { !it.isLetterOrDigit() }?.let {
      throw IllegalStateException("Probably unquoted string $s")
    }
  }

  companion object {
    @JvmStatic
    fun random(): RunViaSudoInfo {
      // The absolute value in base 32 uses only the digits 0-9 and a-v, so the random ids pass the
      // letters-and-digits check.
      val promptId = "SudoPasswordPrompt" + BigInteger(Random.Default.nextBytes(ByteArray(10))).abs().toString(32)
      val boundaryId = "SudoSuccessBoundary" + BigInteger(Random.Default.nextBytes(ByteArray(10))).abs().toString(32)

      return RunViaSudoInfo(promptId, boundaryId)
    }
  }
}
