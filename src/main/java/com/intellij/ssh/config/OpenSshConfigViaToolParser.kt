package com.intellij.ssh.config

import com.intellij.openapi.diagnostic.Logger

/** One key of the `ssh -G` output could not be read. */
internal class ParsingError(message: String) : Exception(message)

internal fun createLogger(): Logger = Logger.getInstance("#com.intellij.ssh.config.OpenSshConfigViaToolService")

internal data class ToolResult(val result: SshConnectionConfig, val stdout: String, val stderr: String, val commandLine: String)

/** `key value...` split at the first space; null for a line without a value. */
internal fun parseKeyValueLine(line: String): Pair<String, String>? {
  val trimmed = line.trimEnd()
  val space = trimmed.indexOf(' ')
  return if (space > 0) trimmed.substring(0, space) to trimmed.substring(space + 1) else null
}

/** True for the methods that [preferred] (OpenSSH labels) does not name. */
internal fun preferredAuthFilter(preferred: List<String>): (AuthMethod) -> Boolean = { it.getOpenSshLabel() !in preferred }

/** Orders methods as [preferred] names them. */
internal fun preferredAuthComparator(preferred: List<String>): Comparator<AuthMethod> =
  compareBy { preferred.indexOf(it.getOpenSshLabel()) }
