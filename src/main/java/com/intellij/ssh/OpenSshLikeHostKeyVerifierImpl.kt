/*
 * Checks a server's host key against one or more OpenSSH-style known hosts files. Depending on the
 * strict host key checking setting and on prompts answered through the info object, it accepts,
 * rejects or records the key. Each file is loaded once into a delegate. verify asks the delegates
 * in order and uses the first file that knows the host, and writeKey stores accepted keys, trying
 * that file first. Reads and writes of a file take a read-write lock that every instance shares
 * for the same absolute path.
 */
package com.intellij.ssh

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.io.NioFiles
import com.intellij.remote.StrictHostKeyChecking
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.util.Base64
import com.intellij.util.containers.ContainerUtil
import net.schmizz.sshj.common.KeyType
import net.schmizz.sshj.common.SecurityUtils
import net.schmizz.sshj.transport.verification.HostKeyVerifier
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts
import java.io.File
import java.io.IOException
import java.security.PublicKey
import java.util.Locale
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.withLock
import kotlin.random.Random
import kotlin.text.Charsets

internal class OpenSshLikeHostKeyVerifierImpl(private val info: OpenSshLikeHostKeyVerifier) : HostKeyVerifier {
  /**
   * A file that fails to load with an IOException is skipped with a warning. If no file loads, the
   * alternative file is used alone, so the list is never empty once construction succeeds.
   */
  private val delegates: List<SingleKnownHostsDelegate> = run {
    val delegates = info.knownHostsFiles
      .mapNotNull { knownHostsFile ->
        val lock = getRwLock(knownHostsFile).readLock()
        lock.withLock {
          try {
            SingleKnownHostsDelegate(knownHostsFile)
          }
          catch (e: IOException) {
            LOG.warn("Failed to read file $knownHostsFile")
            null
          }
        }
      }
    delegates.ifEmpty { listOf(SingleKnownHostsDelegate(findAlternativeKnownHostsFile())) }
  }

  override fun verify(hostname: String, port: Int, key: PublicKey): Boolean {
    // The first known hosts file that knows the host (OK or CHANGED) decides the result.
    // If no file knows the host, it is treated as unknown and the first file is preferred for writing.

    // Also if a host from a known hosts file is prioritized and we need to prompt for a new host key for this host
    // it is tried to be stored in this known hosts file first

    val (delegate, result) = delegates
      .firstNotNullOfOrNull { delegate ->
        when (val res = delegate.customVerify(hostname, port, key)) {
          KnownHostsVerifyResult.OK, KnownHostsVerifyResult.CHANGED -> delegate to res
          KnownHostsVerifyResult.UNKNOWN_OR_BROKEN -> null
        }
      } ?: (delegates.firstOrNull() to KnownHostsVerifyResult.UNKNOWN_OR_BROKEN)

    // The pattern is both shown in prompts and written to the file, e.g. host "Git.Example.org" on
    // port 2222 gives "[git.example.org]:2222".
    val hostPattern = formatHostPattern(hostname, port)
    return when (result) {
      KnownHostsVerifyResult.OK -> {
        true
      }
      KnownHostsVerifyResult.CHANGED -> {
        when (info.strictHostKeyChecking) {
          StrictHostKeyChecking.NO -> true
          // Every setting except NO prompts before trusting a changed key, and on acceptance the
          // old entries are replaced, starting with the file that held them.
          StrictHostKeyChecking.YES, StrictHostKeyChecking.ACCEPT_NEW, StrictHostKeyChecking.ASK -> {
            val keyType = KeyType.fromKey(key)
            val fingerprint = SecurityUtils.getFingerprint(key)

            val knownHostsFile = delegate?.file?.absolutePath.orEmpty()
            val acceptChanged = info.acceptChangedHostKey(hostPattern, keyType.toString(), fingerprint, knownHostsFile)
            if (acceptChanged) {
              writeKey(hostPattern, key, delegate)
              true
            }
            else {
              false
            }
          }
        }
      }
      // An unknown host is stored silently under NO and ACCEPT_NEW and refused under YES. Under
      // ASK it is stored only if the prompt accepts it, in the first file when possible.
      KnownHostsVerifyResult.UNKNOWN_OR_BROKEN -> when (info.strictHostKeyChecking) {
        StrictHostKeyChecking.NO, StrictHostKeyChecking.ACCEPT_NEW -> {
          writeKey(hostPattern, key, delegate)
          true
        }
        StrictHostKeyChecking.YES -> false
        StrictHostKeyChecking.ASK -> {
          val keyType = KeyType.fromKey(key)
          val fingerprint = SecurityUtils.getFingerprint(key)
          val knownHostsFile = delegate?.file?.absolutePath.orEmpty()
          val acceptUnknown = info.acceptUnknownHostKey(hostPattern, keyType.toString(), fingerprint, knownHostsFile)
          if (acceptUnknown) {
            writeKey(hostPattern, key, delegate)
            true
          }
          else {
            false
          }
        }
      }
    }
  }

  /**
   * Names from every file are gathered into an insertion-ordered set, so duplicates across files
   * are dropped and the first file's names come first.
   */
  override fun findExistingAlgorithms(hostname: String, port: Int): List<String> {
    return delegates.fold(mutableSetOf<String>()) { acc, delegate ->
      val lock = getRwLock(delegate.file).readLock()
      lock.withLock {
        acc += delegate.findExistingAlgorithms(hostname, port)
        acc
      }
    }.toMutableList()
  }

  /**
   * Tries to write [key] to the first writeable file in [delegates].
   * If [preferredFirstDelegate] is specified it will be tried first.
   */
  private fun writeKey(hostname: String, key: PublicKey, preferredFirstDelegate: SingleKnownHostsDelegate?) {
    // The sort is stable, which is why the other delegates keep their relative order.
    val delegateSequence = delegates.asSequence()
      // Place preferable delegate to the first index or preserve the order
      .sortedBy { if (it == preferredFirstDelegate) 0 else 1 }

    val type = KeyType.fromKey(key)
    val hostEntry = createHostEntry(hostname, key)

    for (delegate in delegateSequence) {
      // A copy is taken before any change so the catch block has something to restore.
      val previousEntries = delegate.entries().toList()
      try {
        // A failure to create the parent directories also lands in the catch, and the loop moves
        // on to the next file.
        delegate.file.toPath().parent?.let { NioFiles.createDirectories(it) }

        // Try to merge the new key into the known hosts file
        val isMerged = delegate.entries().removeIf { it.appliesTo(type, hostname) }
        if (isMerged) {
          delegate.entries().add(hostEntry)
          getRwLock(delegate.file).writeLock().withLock {
            delegate.write()
          }
        }
        else {
          // Just append the entry to the known hosts file if a new record
          delegate.entries().add(hostEntry)
          getRwLock(delegate.file).writeLock().withLock {
            delegate.write(hostEntry as OpenSSHKnownHosts.KnownHostEntry)
          }
        }
        // The loop stops after the first file that takes the write. If every file throws, the
        // failures are only logged and verify still returns true.
        return
      }
      catch (e: IOException) {
        // Restore known hosts entries to not spoil them as they could be left changed
        delegate.entries().clear()
        delegate.entries().addAll(previousEntries)
        SSHJ_LOG.info("Failed to write to ${delegate.file}: $e")
      }
    }
  }

  private fun createHostEntry(hostname: String, key: PublicKey): OpenSSHKnownHosts.HostEntry {
    // Hashing draws a fresh salt each time, so the same host yields a different string on every
    // write.
    val formattedHostname = if (info.hashKnownHosts) hashHostName(hostname) else hostname
    return OpenSSHKnownHosts.HostEntry(null, formattedHostname, KeyType.fromKey(key), key)
  }

  companion object {
    /**
     * Locks are keyed by absolute path so that different File objects for one file share a lock.
     */
    private val knownHostsFileLock: ConcurrentMap<String, ReadWriteLock> = ContainerUtil.createConcurrentSoftValueMap()

    private val LOG: Logger = logger<OpenSshLikeHostKeyVerifierImpl>()

    private val alternativeKnownHostsFile: File by lazy(::AlternativeKnownHostsFileProvider)

    private fun getRwLock(file: File): ReadWriteLock {
      return knownHostsFileLock.computeIfAbsent(file.absolutePath) { _ -> ReentrantReadWriteLock() }
    }

    private fun findAlternativeKnownHostsFile(): File {
      return alternativeKnownHostsFile
    }
  }
}

internal fun formatHostPattern(hostname: String, port: Int): String {
  val lowercaseHostname = hostname.lowercase(Locale.getDefault())
  // The default port keeps the bare name, e.g. "Host", 22 gives "host", while "Host", 2200 gives
  // "[host]:2200".
  return if (port == 22) lowercaseHostname else "[$lowercaseHostname]:$port"
}

@Suppress("ReplaceJavaStaticMethodWithKotlinAnalog")
internal fun hashHostName(hostName: String): String {
  val algorithm = "HmacSHA1"
  val provider = SecurityUtils.getSecurityProvider()
  val mac = if (provider != null) {
    Mac.getInstance(algorithm, provider) ?: Mac.getInstance(algorithm)
  }
  else {
    Mac.getInstance(algorithm)
  }


  // The salt is as long as the MAC output (20 bytes for HmacSHA1) and also serves as the HMAC key.
  val salt = Random.nextBytes(mac.macLength)
  val encodedSalt = Base64.encode(salt)
  val secretKey = SecretKeySpec(salt, algorithm)
  mac.init(secretKey)

  mac.update(hostName.toByteArray(charset = Charsets.UTF_8))
  val hash = mac.doFinal()
  // The result has the hashed known_hosts form |1|base64(salt)|base64(hmac), which a reader
  // matches by recomputing the HMAC with the stored salt.
  return "|1|" + encodedSalt + '|' + Base64.encode(hash)

}
