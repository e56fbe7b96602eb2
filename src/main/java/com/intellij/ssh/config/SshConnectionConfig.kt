/*
 * Holds the settings for one SSH session as immutable data classes, with a one-argument
 * constructor that fills OpenSSH-style defaults for a host. toPairs lists every field by name in
 * declaration order, and sshConnectionConfigDiff zips two such lists position by position and
 * keeps the pairs whose values differ. This lets the connection setup log only the settings
 * changed from the defaults. A field added to the class but not to toPairs is neither logged nor
 * diffed.
 */
package com.intellij.ssh.config

import com.intellij.remote.StrictHostKeyChecking
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import com.intellij.ssh.SshHostKeyVerifier
import com.intellij.ssh.X11Forwarding
import com.intellij.util.SystemProperties
import java.nio.file.Path
import java.time.Duration

/** Keep-alive probes every [interval]; the connection drops after [countMax] unanswered ones. */
data class ServerAlive(val interval: Duration, val countMax: Int)

/** A forwarding from [bindHost]:[bindPort] to [host]:[port]. */
data class OpenSshConfigForwardInfo(val bindHost: String, val bindPort: Int, val host: String, val port: Int)

/** Everything needed to open a session to one host. */
data class SshConnectionConfig(
  val authMethods: AuthMethods,
  val ciphers: List<String>,
  val compression: Boolean,
  val connectTimeout: Duration?,
  val forwardAgent: Boolean,
  val host: String,
  val hostKeyAlgorithms: List<String>,
  val hostKeyVerifier: SshHostKeyVerifier,
  val identityAgent: IdentityAgent?,
  val initialLocalTcpForwardings: List<OpenSshConfigForwardInfo>,
  val initialRemoteTcpForwardings: List<OpenSshConfigForwardInfo>,
  val kexAlgorithms: List<String>,
  val macs: List<String>,
  val port: Int,
  val proxyConfig: SshProxyConfig?,
  val serverAlive: ServerAlive?,
  val user: String,
  val x11Forwarding: X11Forwarding?,
) {
  /** OpenSSH's defaults: port 22, the current user, the default known_hosts files with ASK. */
  constructor(host: String) : this(
    AuthMethods.createDefault(), DEFAULT_CIPHERS, false, null, false, host, DEFAULT_HOST_KEY_ALGORITHMS,
    OpenSshLikeHostKeyVerifier(OpenSSHConfigUtil.getDefaultKnownHostsFiles().map(Path::toFile), StrictHostKeyChecking.ASK, false),
    null, emptyList(), emptyList(), DEFAULT_KEX_ALGORITHMS, DEFAULT_MACS, 22, null, null, SystemProperties.getUserName(), null
  )

  /**
   * Names must be unique and the order fixed, because the diff pairs entries by position and
   * reports the first config's name. Values are compared with equals.
   */
  fun toPairs(): List<Pair<String, Any?>> = listOf(
    "authMethods" to authMethods,
    "ciphers" to ciphers,
    "compression" to compression,
    "connectTimeout" to connectTimeout,
    "forwardAgent" to forwardAgent,
    "host" to host,
    "hostKeyAlgorithms" to hostKeyAlgorithms,
    "hostKeyVerifier" to hostKeyVerifier,
    "identityAgent" to identityAgent,
    "initialLocalTcpForwardings" to initialLocalTcpForwardings,
    "initialRemoteTcpForwardings" to initialRemoteTcpForwardings,
    "kexAlgorithms" to kexAlgorithms,
    "macs" to macs,
    "port" to port,
    "proxyConfig" to proxyConfig,
    "serverAlive" to serverAlive,
    "user" to user,
    "x11Forwarding" to x11Forwarding,
  )

  /**
   * Each list is in preference order: setUpSessionForSshj keeps only the sshj factories named in
   * the config's list, which defaults to these, and sorts them by their position in it.
   */
  companion object {
    // OpenSSH's default lists, less what sshj lacks.
    private val DEFAULT_CIPHERS = listOf("chacha20-poly1305@openssh.com", "aes128-ctr", "aes192-ctr", "aes256-ctr",
                                         "aes128-gcm@openssh.com", "aes256-gcm@openssh.com")
    // Certificate, ed25519 and ECDSA types come ahead of the RSA SHA-2 signatures, so RSA is the
    // last host key type offered.
    private val DEFAULT_HOST_KEY_ALGORITHMS = listOf(
      "ssh-ed25519-cert-v01@openssh.com", "ecdsa-sha2-nistp256-cert-v01@openssh.com", "ecdsa-sha2-nistp384-cert-v01@openssh.com",
      "ecdsa-sha2-nistp521-cert-v01@openssh.com", "ssh-ed25519", "ecdsa-sha2-nistp256", "ecdsa-sha2-nistp384", "ecdsa-sha2-nistp521",
      "sk-ssh-ed25519@openssh.com", "sk-ecdsa-sha2-nistp256@openssh.com", "rsa-sha2-512", "rsa-sha2-256")
    // ext-info-c is not a key exchange but a marker in this list that asks the server to send
    // extension info.
    private val DEFAULT_KEX_ALGORITHMS = listOf(
      "curve25519-sha256", "curve25519-sha256@libssh.org", "ecdh-sha2-nistp256", "ecdh-sha2-nistp384", "ecdh-sha2-nistp521",
      "diffie-hellman-group-exchange-sha256", "diffie-hellman-group16-sha512", "diffie-hellman-group18-sha512",
      "diffie-hellman-group14-sha256", "ext-info-c")
    // Encrypt-then-MAC variants are listed before their plain counterparts.
    private val DEFAULT_MACS = listOf("hmac-sha2-256-etm@openssh.com", "hmac-sha2-512-etm@openssh.com", "hmac-sha1-etm@openssh.com",
                                      "hmac-sha2-256", "hmac-sha2-512", "hmac-sha1")
  }
}

/** One field that differs between two configs. */
data class SshConnectionConfigDiffEntry(val key: String, val before: Any?, val after: Any?) {
  /**
   * For example, a changed port reads "port: 22 -> 2222".
   */
  override fun toString(): String = "$key: $before -> $after"
}

/** The fields of [a] and [b] that differ, in field order. */
fun sshConnectionConfigDiff(a: SshConnectionConfig, b: SshConnectionConfig): List<SshConnectionConfigDiffEntry> =
  a.toPairs().zip(b.toPairs())
    .filter { (before, after) -> before.second != after.second }
    .map { (before, after) -> SshConnectionConfigDiffEntry(before.first, before.second, after.second) }
