package com.intellij.ssh.config

/** The SSH configuration could not be read. */
class SshConfigParseException(message: String) : Exception(message) {
  /** The config tool failed with [exitCode], or did not finish in time when it is null. */
  constructor(commandLine: String, exitCode: Int?, stderr: String) : this(
    (if (exitCode == null) "`$commandLine` did not finish in time" else "`$commandLine` exited with code $exitCode") +
    if (stderr.isBlank()) "" else ":\n$stderr"
  )
}
