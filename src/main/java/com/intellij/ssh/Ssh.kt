package com.intellij.ssh

import com.intellij.openapi.util.Key
import com.intellij.util.SystemProperties
import java.nio.file.Path

object Ssh {
  /** Set on a command line whose arguments are already shell text and must be passed as they are. */
  @JvmField
  val DO_NOT_ESCAPE_CMD_ARGS: Key<Boolean> = Key.create("ssh.do.not.escape.cmd.args")

  /** `~/.ssh` of the current user. */
  @JvmStatic
  fun getHomeSshDirectory(): Path = Path.of(SystemProperties.getUserHome(), ".ssh")
}
