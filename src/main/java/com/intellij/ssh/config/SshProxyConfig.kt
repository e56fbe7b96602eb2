package com.intellij.ssh.config

import com.intellij.credentialStore.Credentials

/** How the connection reaches the server: through a command's stdio, or a SOCKS or HTTP proxy. */
sealed class SshProxyConfig {
  data class Command(val command: String) : SshProxyConfig()

  data class SOCKS(val host: String, val port: Int, val authCredentials: Credentials?) : SshProxyConfig()

  data class HTTP(val host: String, val port: Int, val authCredentials: Credentials?) : SshProxyConfig()
}
