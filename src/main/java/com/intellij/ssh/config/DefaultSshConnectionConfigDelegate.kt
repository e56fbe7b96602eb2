package com.intellij.ssh.config

import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.ssh.Ssh
import com.intellij.util.SystemProperties
import java.nio.file.Files
import java.nio.file.Path

/**
 * Without ssh_config, OpenSSH's defaults. With it, as [SshConnectionConfigService.kind] says: the user's and the
 * system's ssh_config files read here, or the output of `ssh -G` through the configured executable.
 */
class DefaultSshConnectionConfigDelegate : SshConnectionConfigService.Delegate {
  override fun get(host: String, useOpenSshConfig: Boolean): SshConnectionConfig {
    if (!useOpenSshConfig) return SshConnectionConfig(host)
    val service = SshConnectionConfigService.instance
    return when (service.kind) {
      SshConnectionConfigService.Kind.LEGACY ->
        applyJschBasedOpenSshConfig(SshConnectionConfig(host), readConfigFiles()).addDefaultPrivateKeysIfNeeded()
      SshConnectionConfigService.Kind.OPENSSH -> openSshConfigViaToolImpl(host, sshCommand(service)).result
    }
  }

  /**
   * The configured executable, or null for `ssh` from PATH. ssh reads the config of the account's home; when the
   * IDE's home is another folder (user.home is not HOME), the IDE's `~/.ssh/config` is named with `-F`.
   */
  private fun sshCommand(service: SshConnectionConfigService): List<String>? {
    val executable = service.customOpenSshExecutable.takeIf(String::isNotBlank)
    val userConfig = Ssh.getHomeSshDirectory().resolve("config")
      .takeIf { System.getenv("HOME") != SystemProperties.getUserHome() && Files.isReadable(it) }
      ?: return executable?.let(::listOf)
    val ssh = executable ?: PathEnvironmentVariableUtil.findInPath("ssh")?.path ?: throw SshConfigParseException("Can't find 'ssh' tool")
    return listOf(ssh, "-F", userConfig.toString())
  }

  /** The user's file, then the system's; the latter starts a `Host *` block so its global lines stay global. */
  private fun readConfigFiles(): String =
    listOf(Ssh.getHomeSshDirectory().resolve("config"), Path.of("/etc/ssh/ssh_config"))
      .filter(Files::isReadable)
      .joinToString("\nHost *\n") { Files.readString(it) }
}
