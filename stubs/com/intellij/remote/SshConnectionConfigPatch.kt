// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.remote

import java.time.Duration

/** Connection settings that override those of ssh_config. */
data class SshConnectionConfigPatch(
  var serverAliveInterval: Duration? = null,
  var hostKeyVerifier: HostKeyVerifier? = null,
  var proxyParams: ProxyParams? = null,
) {
  data class HostKeyVerifier(var strictHostKeyChecking: StrictHostKeyChecking = StrictHostKeyChecking.ASK,
                             var hashKnownHosts: Boolean = false)

  data class ProxyParams(var proxyHost: String = "", var proxyPort: Int = -1, var proxyType: Type = Type.NO_PROXY,
                         var authData: ProxyAuthData? = null) {
    enum class Type { NO_PROXY, HTTP, SOCKS, IDE_WIDE_PROXY }

    data class ProxyAuthData(val username: String, val password: String, val authType: ProxyAuthType) {
      enum class ProxyAuthType { NO_AUTHORIZATION, PASSWORD }
    }

    fun withProxyType(type: Type): ProxyParams = also { proxyType = type }
  }

  fun deepCopy(): SshConnectionConfigPatch = copy(hostKeyVerifier = hostKeyVerifier?.copy(), proxyParams = proxyParams?.copy())
}
