package com.intellij.ssh.config

import com.intellij.credentialStore.Credentials
import com.intellij.remote.RemoteCredentials
import com.intellij.remote.SshConnectionConfigPatch.ProxyParams
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import java.nio.file.Path

/** Applies what the IDE's credentials say to the config read from ssh_config. */
object RemoteCredentialsSshConnectionConfig {
  /**
   * The user and port when set; with a password, password and keyboard-interactive auth come first; with a key
   * pair, that key (not the agent's) comes first. The patch sets keep-alive, host-key checking and an HTTP or
   * SOCKS proxy.
   */
  @JvmStatic
  fun changeSshConnectionConfig(credentials: RemoteCredentials, config: SshConnectionConfig): SshConnectionConfig {
    var result = config
    credentials.userName?.takeIf { it.isNotEmpty() }?.let { result = result.copy(user = it) }
    if (credentials.port > 0) result = result.copy(port = credentials.port)
    when (credentials.authType) {
      RemoteCredentials.AuthType.PASSWORD ->
        result = result.copy(authMethods = AuthMethods.create(AuthMethod.Password) + AuthMethod.KeyboardInteractive + result.authMethods)
      RemoteCredentials.AuthType.KEY_PAIR -> credentials.privateKeyFile?.let { key ->
        val publicKey = AuthMethod.PublicKey(listOf(Path.of(key)), AuthMethod.PublicKey.Agent.NO)
        result = result.copy(authMethods = AuthMethods.create(publicKey) + AuthMethods.create(result.authMethods.filter { it !is AuthMethod.PublicKey }))
      }
      RemoteCredentials.AuthType.OPEN_SSH, null -> Unit
    }
    val patch = credentials.connectionConfigPatch ?: return result
    patch.serverAliveInterval?.let { result = result.copy(serverAlive = ServerAlive(it, result.serverAlive?.countMax ?: 3)) }
    patch.hostKeyVerifier?.let { verifier ->
      val files = (result.hostKeyVerifier as? OpenSshLikeHostKeyVerifier)?.knownHostsFiles
                  ?: OpenSSHConfigUtil.getDefaultKnownHostsFiles().map(Path::toFile)
      result = result.copy(hostKeyVerifier = OpenSshLikeHostKeyVerifier(files, verifier.strictHostKeyChecking, verifier.hashKnownHosts))
    }
    patch.proxyParams?.let { proxy ->
      val auth = proxy.authData?.takeIf { it.authType == ProxyParams.ProxyAuthData.ProxyAuthType.PASSWORD }
        ?.let { Credentials(it.username, it.password) }
      when (proxy.proxyType) {
        ProxyParams.Type.HTTP -> result = result.copy(proxyConfig = SshProxyConfig.HTTP(proxy.proxyHost, proxy.proxyPort, auth))
        ProxyParams.Type.SOCKS -> result = result.copy(proxyConfig = SshProxyConfig.SOCKS(proxy.proxyHost, proxy.proxyPort, auth))
        ProxyParams.Type.NO_PROXY -> result = result.copy(proxyConfig = null)
        ProxyParams.Type.IDE_WIDE_PROXY -> Unit
      }
    }
    return result
  }
}
