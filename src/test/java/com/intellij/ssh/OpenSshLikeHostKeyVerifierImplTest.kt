/*
 * Tests known_hosts checks against a file in a temporary directory, using fresh EC keys.
 * knownHosts writes the given lines, line builds an entry for a host and key with an optional
 * marker prefix, and verifier wraps the file and a StrictHostKeyChecking policy with prompting
 * off. The first test reads results straight from the delegate, the second checks each policy's
 * decision and that nothing is written, and the third checks that accept-new appends a hashed
 * entry the delegate then accepts.
 */
package com.intellij.ssh

import com.intellij.remote.StrictHostKeyChecking
import net.schmizz.sshj.common.KeyType
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.security.KeyPairGenerator
import java.security.PublicKey

class OpenSshLikeHostKeyVerifierImplTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Makes a new 256-bit EC key pair on each call, so keys from two calls never match.
   */
  private fun newKey(): PublicKey = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().public

  private fun knownHosts(vararg lines: String): File =
    dir.resolve("known_hosts").toFile().apply { writeText(lines.joinToString("\n", postfix = "\n")) }

  private fun line(host: String, key: PublicKey, marker: String = ""): String =
    marker + OpenSSHKnownHosts.HostEntry(null, host, KeyType.fromKey(key), key).line

  private fun verifier(file: File, policy: StrictHostKeyChecking, hash: Boolean = false) =
    OpenSshLikeHostKeyVerifierImpl(OpenSshLikeHostKeyVerifier(listOf(file), policy, hash, allowPrompt = false))

  @Test
  fun `known_hosts answers OK, CHANGED and UNKNOWN for a key`() {
    val key = newKey()
    val other = newKey()
    val revoked = newKey()
    // An entry for a port other than 22 is written as [host]:port.
    val file = knownHosts(line("[example.org]:2222", key), line("example.org", other), line("example.org", revoked, "@revoked "))
    val delegate = SingleKnownHostsDelegate(file)

    // Host matching ignores case, and port 2222 matches the bracketed entry.
    assertEquals(KnownHostsVerifyResult.OK, delegate.customVerify("Example.org", 2222, key))
    // Port 22 entries exist for example.org but none with this key, so the result is CHANGED
    // rather than unknown.
    assertEquals(KnownHostsVerifyResult.CHANGED, delegate.customVerify("example.org", 22, key))
    // A key listed only under @revoked counts as CHANGED, not OK.
    assertEquals(KnownHostsVerifyResult.CHANGED, delegate.customVerify("example.org", 22, revoked))
    assertEquals(KnownHostsVerifyResult.UNKNOWN_OR_BROKEN, delegate.customVerify("other.org", 22, key))
  }

  @Test
  fun `policy decides on changed and unknown keys without prompting`() {
    val key = newKey()
    val file = knownHosts(line("example.org", key))

    assertTrue(verifier(file, StrictHostKeyChecking.YES).verify("example.org", 22, key))
    // With prompting off, ASK refuses a changed key while NO accepts it.
    assertFalse(verifier(file, StrictHostKeyChecking.ASK).verify("example.org", 22, newKey()))
    assertTrue(verifier(file, StrictHostKeyChecking.NO).verify("example.org", 22, newKey()))
    // For a host with no entry, YES and ASK both refuse.
    assertFalse(verifier(file, StrictHostKeyChecking.YES).verify("other.org", 22, key))
    assertFalse(verifier(file, StrictHostKeyChecking.ASK).verify("other.org", 22, key))
    // None of the calls above appended to the file, which still holds one entry.
    assertEquals(1, Files.readAllLines(file.toPath()).count { it.isNotBlank() })
  }

  @Test
  fun `accept-new writes a hashed entry when HashKnownHosts is on`() {
    val key = newKey()
    val file = knownHosts(line("example.org", newKey()))

    assertTrue(verifier(file, StrictHostKeyChecking.ACCEPT_NEW, hash = true).verify("new.org", 2222, key))

    val added = Files.readAllLines(file.toPath()).last()
    // A hashed entry starts with |1| and does not contain the plain host name.
    assertTrue(added.startsWith("|1|") && !added.contains("new.org"), added)
    assertEquals(KnownHostsVerifyResult.OK, SingleKnownHostsDelegate(file).customVerify("new.org", 2222, key))
  }
}
