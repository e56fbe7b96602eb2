package com.intellij.ssh

import com.intellij.remote.RemoteCredentials
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.AuthMethods
import com.intellij.ssh.config.SshConnectionConfig
import java.util.concurrent.TimeUnit

// The sshd of `.ci/start-sshd`, whose DEVTOOLS_SSH_* variables describe it, as the SSH tests reach it.

internal fun env(name: String): String = System.getenv("DEVTOOLS_SSH_$name")

internal data class Credentials(
  private val user: String = env("USER"),
  private val authType: RemoteCredentials.AuthType = RemoteCredentials.AuthType.PASSWORD,
  private val password: String? = env("PASSWORD"),
  private val key: String? = null,
  private val passphrase: String? = null,
  private val patch: SshConnectionConfigPatch? = null,
  private val host: String = env("HOST"),
) : RemoteCredentials {
  override fun getUserName() = user
  override fun getHost() = host
  override fun getPort() = env("PORT").toInt()
  override fun getAuthType() = authType
  override fun getPassword() = password
  override fun getPrivateKeyFile() = key
  override fun getPassphrase() = passphrase
  override fun getConnectionConfigPatch() = patch
}

/**
 * The builder as a caller makes it, trusting the test server's host key and, when given, with only [methods]; with
 * [allowDialogs] a missing secret is asked through the registered prompt.
 */
internal fun RemoteCredentials.builder(vararg methods: AuthMethod, allowDialogs: Boolean = false,
                                       change: (SshConnectionConfig) -> SshConnectionConfig = { it }) =
  connectionBuilder(allowDialogs = allowDialogs).withSshConnectionConfig {
    change(it.copy(hostKeyVerifier = PromiscuousSshHostKeyVerifier,
                   authMethods = if (methods.isEmpty()) it.authMethods else AuthMethods.create(*methods)))
  }

/** The process's whole stdout; then it is given 30 seconds to end. */
internal fun Process.output(): String = inputStream.readBytes().decodeToString().also { waitFor(30, TimeUnit.SECONDS) }
