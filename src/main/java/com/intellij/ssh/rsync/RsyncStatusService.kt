package com.intellij.ssh.rsync

import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.ssh.SshBundle
import com.intellij.util.execution.ParametersListUtil
import java.io.File
import java.nio.file.Files

object RsyncStatusService {
  /**
   * Copies a temporary file into a temporary folder with the local rsync and [options] (separated by commas),
   * passing [shellPath] as its remote shell when it is not empty. With [checkShell] the shell's program must be
   * found too. Returns null when the copy works, else the error text.
   */
  @JvmStatic
  fun validateRsyncCommand(rsyncPath: String, options: String, shellPath: String, checkShell: Boolean): String? {
    if (!isExecutable(rsyncPath)) return SshBundle.message("rsync.executable.not.found", rsyncPath)
    val shell = ParametersListUtil.parse(shellPath)
    if (checkShell && shell.isNotEmpty() && !isExecutable(shell[0])) return SshBundle.message("rsync.executable.not.found", shell[0])

    val dir = Files.createTempDirectory("rsync-test").toFile()
    try {
      val source = File(dir, "source.txt").apply { writeText("rsync test") }
      val target = File(dir, "target").apply { mkdir() }
      val command = listOf(rsyncPath) + options.split(',').map { it.trim() }.filter { it.isNotEmpty() } +
                    (if (shell.isEmpty()) emptyList() else listOf("-e", shellPath)) + listOf(source.path, target.path + "/")
      val process = ProcessBuilder(command).redirectErrorStream(true).start()
      val output = process.inputStream.bufferedReader().readText().trim()
      return when {
        process.waitFor() != 0 || !File(target, source.name).isFile ->
          SshBundle.message("rsync.test.connection.failed", output.ifEmpty { command.joinToString(" ") })
        else -> null
      }
    }
    finally {
      dir.deleteRecursively()
    }
  }

  private fun isExecutable(program: String): Boolean {
    if (program.isBlank()) return false
    val file = File(program)
    return if (file.isAbsolute || program.contains(File.separatorChar)) file.isFile && file.canExecute()
    else PathEnvironmentVariableUtil.findInPath(program) != null
  }
}
