/*
 * Builds an env prefix from a command line's environment, quoting and escaping each name and
 * value, so a shell runs the command with exactly those variables set.
 */
@file:JvmName("CommandLineUtil")

package com.intellij.ssh.process

import com.intellij.execution.configurations.GeneralCommandLine

fun addEnvCommand(commandLine: GeneralCommandLine, command: String): String {
  val sb = StringBuilder()

  for ((key, value) in commandLine.environment) {
    if (sb.isNotEmpty()) {
      sb.append(" ")
    }
    if (value != null) {
      val name = key.escape()
      var envValue = value.escape()
      // When the parent environment is kept, the PATH value is extended with an unescaped $PATH
      // that the shell expands. For example, /opt/bin becomes /opt/bin:$PATH.
      if (commandLine.isPassParentEnvironment && "PATH".equals(name, ignoreCase = true)) {
        envValue += ":${'$'}PATH"
      }
      sb.append("\"").append(name).append("\"")
        .append("=")
        .append("\"").append(envValue).append("\"")
    }
  }
  return if (sb.isNotEmpty()) {
    var envCommand = "env "

    // With -i, env starts from an empty environment, so only the listed variables reach the
    // command.
    if (!commandLine.isPassParentEnvironment) {
      envCommand += "-i "
    }
    envCommand + sb + " " + command
  }
  else command
}

// Escapes the characters that keep their meaning inside a double-quoted shell string.
private fun String.escape(): String = replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`")
