package com.intellij.ssh.config

import com.intellij.ssh.Ssh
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
      SshConnectionConfigService.Kind.OPENSSH ->
        openSshConfigViaToolImpl(host, service.customOpenSshExecutable.takeIf(String::isNotBlank)?.let(::listOf)).result
    }
  }

  /** The user's file, then the system's; the latter starts a `Host *` block so its global lines stay global. */
  private fun readConfigFiles(): String =
    listOf(Ssh.getHomeSshDirectory().resolve("config"), Path.of("/etc/ssh/ssh_config"))
      .filter(Files::isReadable)
      .joinToString("\nHost *\n") { Files.readString(it) }
}
