// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.remote

import java.time.Duration

/** Settings of an SSH connection that override its ssh_config; null fields leave the config as it is. */
data class SshConnectionConfigPatch(
  var serverAliveInterval: Duration? = null,
  var hostKeyVerifier: HostKeyVerifier? = null,
  var proxyParams: ProxyParams? = null,
) {
  fun deepCopy(): SshConnectionConfigPatch = copy(hostKeyVerifier = hostKeyVerifier?.copy(), proxyParams = proxyParams?.copy())

  data class HostKeyVerifier(
    var strictHostKeyChecking: StrictHostKeyChecking? = null,
    var hashKnownHosts: Boolean? = null,
  )

  data class ProxyParams(
    var proxyHost: String = "",
    /** -1 when not set. */
    var proxyPort: Int = -1,
    var proxyType: Type = Type.NO_PROXY,
    var authData: ProxyAuthData? = null,
  ) {
    fun withProxyType(type: Type): ProxyParams = copy(proxyType = type)

    enum class Type { NO_PROXY, HTTP, SOCKS, IDE_WIDE_PROXY }

    data class ProxyAuthData(val username: String, val password: String, val authType: ProxyAuthType) {
      enum class ProxyAuthType { NO_AUTHORIZATION, USER_AND_PASSWORD }
    }
  }
}
