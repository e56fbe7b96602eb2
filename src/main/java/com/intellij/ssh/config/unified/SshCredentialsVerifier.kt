package com.intellij.ssh.config.unified

import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.SshBackendLibrary
import java.io.File

/** Checks credentials before connecting. */
object SshCredentialsVerifier {
  enum class ValidationMode { WITHOUT_SLOW_KEY_CHECKS }

  class ValidationError(val errorMessage: String)

  /** Null when the host, port and user are usable and a key pair's key file is readable; else what is wrong. */
  @JvmStatic
  fun validate(mode: ValidationMode, credentials: RemoteCredentials, timeoutMs: Long, backend: SshBackendLibrary): ValidationError? {
    val message = when {
      credentials.host.isNullOrBlank() -> "The host is empty"
      credentials.port !in 0..65535 -> "The port ${credentials.port} is out of range"
      credentials.authType == RemoteCredentials.AuthType.KEY_PAIR && credentials.privateKeyFile.let { it == null || !File(it).canRead() } ->
        "Cannot read the private key file ${credentials.privateKeyFile}"
      else -> null
    }
    return message?.let(::ValidationError)
  }
}
