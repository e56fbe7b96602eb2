/*
 * Tests the shell text for sudo runs. addEnvCommand puts the environment in front of a command
 * through env, and patchCommand wraps the result in sudo with the given prompt and echoes the
 * boundary to stderr before it runs the command.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.ssh.process.addEnvCommand
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test

class RunViaSudoInfoTest {
  @Test
  fun `sudo command text around a command with its environment`() {
    // The value holds a space, double quotes and a dollar sign. Each is backslash-escaped inside
    // double quotes, and the whole text is then single-quoted with each ' written as '\''.
    val commandLine = GeneralCommandLine(listOf("ls")).apply { environment["K"] = "a \"b\" \$c" }
    val command = addEnvCommand(commandLine, "ls -l '/srv'")

    assertEquals("/usr/bin/env LANG=C sudo -S -p P1 -- /usr/bin/env sh -c " +
                 "'echo B1 1>&2 && exec env \"K\"=\"a \\\"b\\\" \\\$c\" ls -l '\\''/srv'\\'''",
                 RunViaSudoInfo("P1", "B1").patchCommand(command))
  }

  @Test
  fun `env without the parent environment, PATH keeps the remote one`() {
    val commandLine = GeneralCommandLine(listOf("make")).apply {
      environment["PATH"] = "/opt/bin"
      isPassParentEnvironment = false
    }
    // Without the parent environment, env -i starts empty and PATH is set exactly as given.
    assertEquals("env -i \"PATH\"=\"/opt/bin\" make", addEnvCommand(commandLine, "make"))

    commandLine.isPassParentEnvironment = true
    // With the parent environment, :$PATH is appended so that the remote PATH stays usable.
    assertEquals("env \"PATH\"=\"/opt/bin:\$PATH\" make", addEnvCommand(commandLine, "make"))
  }

  @Test
  fun `prompt and boundary must be plain words`() {
    // A prompt containing a space is refused with IllegalStateException.
    assertThrows(IllegalStateException::class.java) { RunViaSudoInfo("a b", "B") }
    // A random prompt and boundary must pass the same check.
    RunViaSudoInfo.random().patchCommand("true")
  }
}
