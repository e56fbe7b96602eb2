/*
 * Checks the exact shell text ConnectionBuilder builds for a command line. Arguments and paths
 * with spaces are single-quoted, the environment goes through env, stdin is redirected from the
 * input file, sudo wraps all of that inside sh -c, and the work directory becomes a leading cd
 * only when asked.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.File

class ExecCommandTextTest {
  @Test
  fun `env, then the stdin redirect, then sudo wrap the command, and cd wraps them all`() {
    val commandLine = GeneralCommandLine(listOf("cmd", "a b")).withWorkDirectory("/my dir").withInput(File("/in put"))
    commandLine.environment["K"] = "V"
    val command = ConnectionBuilder("host").toExecBuilder(commandLine, true, RunViaSudoInfo("P", "B"), false).command

    val inner = "echo B 1>&2 && exec env \"K\"=\"V\" \"JETBRAINS_REMOTE_RUN\"=\"1\" cmd 'a b' < '/in put'"
    // The inner command sits inside another single-quoted string, so each of its single quotes is
    // written as '\''.
    assertEquals("cd '/my dir'; exec /usr/bin/env LANG=C sudo -S -p P -- /usr/bin/env sh -c '${inner.replace("'", "'\\''")}'", command)

    // without changeDir the work directory is left out
    val plain = GeneralCommandLine(listOf("cmd", "a b")).withWorkDirectory("/w").withInput(File("/in put"))
    // With the change-directory flag false and no sudo info, the text is just env, the command and
    // the redirect.
    assertEquals("env \"JETBRAINS_REMOTE_RUN\"=\"1\" cmd 'a b' < '/in put'",
                 ConnectionBuilder("host").toExecBuilder(plain, false, null, false).command)
  }
}
