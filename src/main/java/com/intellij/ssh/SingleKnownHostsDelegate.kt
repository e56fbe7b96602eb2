package com.intellij.ssh

import com.intellij.util.SystemProperties
import net.schmizz.sshj.common.KeyType
import net.schmizz.sshj.common.SecurityUtils
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts
import java.io.File
import java.security.PublicKey

internal enum class KnownHostsVerifyResult { OK, CHANGED, UNKNOWN_OR_BROKEN }

/** One known_hosts file. */
internal class SingleKnownHostsDelegate(file: File) : OpenSSHKnownHosts(file) {
  /**
   * Looks at the entries for `host` (or `[host]:port`): the same key gives OK, a revoked key or another key of the
   * same type gives CHANGED, anything else UNKNOWN_OR_BROKEN.
   */
  fun customVerify(hostname: String, port: Int, key: PublicKey): KnownHostsVerifyResult {
    val pattern = formatHostPattern(hostname, port)
    val type = KeyType.fromKey(key)
    var changed = false
    for (entry in entries()) {
      if (entry.line.startsWith("@cert-authority") || !entry.appliesTo(pattern)) continue
      if (entry.line.startsWith("@revoked")) {
        if (entry.fingerprint == SecurityUtils.getFingerprint(key)) return KnownHostsVerifyResult.CHANGED
        continue
      }
      if (entry.type != type) continue
      if (entry.verify(key)) return KnownHostsVerifyResult.OK
      changed = true
    }
    return if (changed) KnownHostsVerifyResult.CHANGED else KnownHostsVerifyResult.UNKNOWN_OR_BROKEN
  }
}

/** The known_hosts file of the IDE itself, used when none of the configured files can be read. */
@Suppress("FunctionName")
internal fun AlternativeKnownHostsFileProvider(): File =
  File(System.getProperty("devtools.config.path") ?: File(SystemProperties.getUserHome(), ".config/devtools").path, "ssh/known_hosts")
