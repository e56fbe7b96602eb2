/*
 * Supplies the sshj authentication pieces used when a session is set up: key-file auth whose
 * passphrase is asked at most once, an agent proxy that sends raw sign requests with flags, and
 * agent auth that builds and signs its own publickey request so RSA keys sign with SHA-2. GSSAPI
 * auth comes with a handler that refuses every prompt, alongside a SecureRandom source. In agent
 * auth, handle rebuilds the request as signed, PlatformAgentProxy.sign returns the signature over
 * session ID plus request, and the signature is appended before the packet is written.
 */
package com.intellij.ssh.impl.sshj

import com.hierynomus.sshj.common.KeyDecryptionFailedException
import com.jcraft.jsch.agentproxy.AgentProxy
import com.jcraft.jsch.agentproxy.Buffer as AgentBuffer
import com.jcraft.jsch.agentproxy.Connector
import com.jcraft.jsch.agentproxy.Identity
import com.jcraft.jsch.agentproxy.sshj.AuthAgent
import java.io.FileNotFoundException
import java.nio.file.Files
import java.nio.file.Path
import java.security.SecureRandom
import javax.security.auth.callback.Callback
import javax.security.auth.callback.CallbackHandler
import javax.security.auth.callback.UnsupportedCallbackException
import javax.security.auth.login.LoginContext
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.common.Buffer
import net.schmizz.sshj.common.Message
import net.schmizz.sshj.common.SSHPacket
import net.schmizz.sshj.transport.random.Random
import net.schmizz.sshj.userauth.UserAuthException
import net.schmizz.sshj.userauth.keyprovider.KeyProvider
import net.schmizz.sshj.userauth.method.AuthGssApiWithMic
import net.schmizz.sshj.userauth.method.AuthPublickey
import net.schmizz.sshj.userauth.password.PasswordFinder
import net.schmizz.sshj.userauth.password.Resource
import org.ietf.jgss.Oid

/** Public-key auth with the key file [privateKey]; its passphrase, when it has one, comes from the supplier once. */
class PlatformAuthPublickey private constructor(val privateKey: Path, private val passphrase: PassphraseOnce, keyProvider: KeyProvider)
  : AuthPublickey(keyProvider) {

  /**
   * Fails early with FileNotFoundException when the path is not a regular file, which callers
   * treat as a missing key. Keys are loaded only after this check.
   */
  @Throws(FileNotFoundException::class)
  constructor(client: SSHClient, privateKey: Path, passphraseSupplier: () -> String?) :
    this(privateKey, PassphraseOnce(passphraseSupplier), client, existing(privateKey))

  /**
   * Passes one PassphraseOnce both to loadKeys and to the field, so checkValidity can see whether
   * the user was asked and what they answered.
   */
  private constructor(privateKey: Path, passphrase: PassphraseOnce, client: SSHClient, file: Path) :
    this(privateKey, passphrase, client.loadKeys(file.toString(), passphrase))

  enum class ValidationResult(val description: String) {
    OK("the key is readable"),
    CORRUPTED("the key file is corrupted"),
    EMPTY_PASSWORD("no passphrase for the encrypted key"),
    WRONG_PASSPHRASE("wrong passphrase"),
  }

  /** Reads the key, asking for its passphrase when it is encrypted. */
  fun checkValidity(): ValidationResult = try {
    // Reading the private key decodes the file, which is when the passphrase is requested.
    kProv.private
    ValidationResult.OK
  }
  catch (e: KeyDecryptionFailedException) {
    // A decryption failure with no answer, or an empty one, counts as a missing passphrase rather
    // than a wrong one.
    if (passphrase.value.isNullOrEmpty()) ValidationResult.EMPTY_PASSWORD else ValidationResult.WRONG_PASSPHRASE
  }
  catch (e: Exception) {
    // Other failures count as corruption unless the user was asked and gave nothing.
    if (passphrase.asked && passphrase.value.isNullOrEmpty()) ValidationResult.EMPTY_PASSWORD else ValidationResult.CORRUPTED
  }

  override fun toString(): String = "publickey $privateKey"

  /**
   * The supplier runs on the first request only. Later requests, even after a wrong answer, get
   * the cached value.
   */
  private class PassphraseOnce(private val supplier: () -> String?) : PasswordFinder {
    var asked = false
    var value: String? = null

    override fun reqPassword(resource: Resource<*>?): CharArray? {
      if (!asked) {
        asked = true
        value = supplier()
      }
      return value?.toCharArray()
    }

    /**
     * No retry, so a wrong passphrase is not asked for again.
     */
    override fun shouldRetry(resource: Resource<*>?): Boolean = false
  }

  private companion object {
    fun existing(path: Path): Path = if (Files.isRegularFile(path)) path else throw FileNotFoundException(path.toString())
  }
}

/** An agent that also signs with rsa-sha2-256/512, which OpenSSH 8.8 and later want for RSA keys. */
class PlatformAgentProxy(private val agentConnector: Connector) : AgentProxy(agentConnector) {
  /** The agent's signature blob of [data] with the key [blob], or null when the agent refuses. */
  fun sign(blob: ByteArray, data: ByteArray, flags: Int): ByteArray? = synchronized(this) {
    val buffer = AgentBuffer(blob.size + data.size + 64)
    // Message length: the type byte, two 4-byte string lengths with their contents, and the 4-byte
    // flags. A 51-byte blob and 100 bytes of data give 164.
    buffer.putInt(1 + 4 + blob.size + 4 + data.size + 4)
    buffer.putByte(SSH2_AGENTC_SIGN_REQUEST)
    buffer.putString(blob)
    buffer.putString(data)
    buffer.putInt(flags)
    agentConnector.query(buffer)
    // The reply is read back from the same buffer. Any type other than a sign response yields
    // null, which PlatformAuthAgent turns into UserAuthException.
    if (buffer.byte != SSH2_AGENT_SIGN_RESPONSE) null else buffer.string
  }

  private companion object {
    const val SSH2_AGENTC_SIGN_REQUEST: Byte = 13
    const val SSH2_AGENT_SIGN_RESPONSE = 14
  }
}

/** Public-key auth with a key of the agent; RSA keys sign as rsa-sha2-512. */
class PlatformAuthAgent(private val agentProxy: PlatformAgentProxy, private val identity: Identity) : AuthAgent(agentProxy, identity) {
  private val keyType = Buffer.PlainBuffer(identity.blob).readString()
  private val algorithm = if (keyType == "ssh-rsa") "rsa-sha2-512" else keyType
  /**
   * For ssh-rsa keys, both the algorithm named in the request and the flag sent to the agent
   * select SHA-512. Other key types use their own name and no flags.
   */
  private val flags = if (keyType == "ssh-rsa") SSH_AGENT_RSA_SHA2_512 else 0

  /**
   * The first request offers the key unsigned, asking the server whether it would accept it.
   */
  override fun buildReq(): SSHPacket = buildReq(false)

  private fun buildReq(signed: Boolean): SSHPacket = newRequest().putBoolean(signed).putString(algorithm).putBytes(identity.blob)

  override fun handle(cmd: Message, buf: SSHPacket) {
    // Messages other than USERAUTH_60 go to AuthAgent. On USERAUTH_60 the request is rebuilt with
    // the signed flag set.
    if (cmd != Message.USERAUTH_60) return super.handle(cmd, buf)
    val request = buildReq(true)
    // The agent signs the session ID followed by the whole signed request, and the signature is
    // appended to that same request before it is written.
    val signedData = Buffer.PlainBuffer().putString(params.transport.sessionID).putBuffer(request).compactData
    val signature = agentProxy.sign(identity.blob, signedData, flags) ?: throw UserAuthException("The agent refused to sign with $this")
    params.transport.write(request.putBytes(signature))
  }

  override fun toString(): String = "agent key ${utf8ReplacingDecoder.decode(java.nio.ByteBuffer.wrap(identity.comment))} ($keyType)"

  /** USERAUTH_REQUEST for this user, service and method, as every auth method's request starts. */
  private fun newRequest(): SSHPacket =
    SSHPacket(Message.USERAUTH_REQUEST).putString(params.username).putString(params.nextServiceName).putString(name)

  private companion object {
    const val SSH_AGENT_RSA_SHA2_512 = 4
  }
}

/** GSSAPI (Kerberos) auth with the credentials of [loginContext]. */
class PlatformAuthGssApiWithMic(loginContext: LoginContext, mechanisms: List<Oid>) : AuthGssApiWithMic(loginContext, mechanisms)

/** Asks nothing: Kerberos must use the ticket cache. */
class NoPasswordCallbackHandler : CallbackHandler {
  /**
   * An empty callback array passes. Otherwise the first callback is rejected, so no password
   * prompt ever appears.
   */
  override fun handle(callbacks: Array<out Callback>) {
    callbacks.firstOrNull()?.let { throw UnsupportedCallbackException(it, "No password is asked for GSSAPI") }
  }
}

/** Random bytes from SecureRandom. */
internal class KeyCheckingSshClientRandom : Random {
  private val random = SecureRandom()

  override fun fill(bytes: ByteArray) = random.nextBytes(bytes)

  /**
   * Fills only bytes[start, start+len): start 4 and len 8 overwrite indices 4 to 11 and leave the
   * rest untouched.
   */
  override fun fill(bytes: ByteArray, start: Int, len: Int) {
    val part = ByteArray(len)
    random.nextBytes(part)
    System.arraycopy(part, 0, bytes, start, len)
  }
}
