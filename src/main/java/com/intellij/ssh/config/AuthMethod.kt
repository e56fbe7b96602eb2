package com.intellij.ssh.config

import java.nio.file.Path

sealed class AuthMethod {
  /** Keys from [privateKeys] and, as [agent] says, from the agent. */
  data class PublicKey(val privateKeys: List<Path> = emptyList(), val agent: Agent = Agent.ALL) : AuthMethod() {
    enum class Agent { NO, ONLY_MENTIONED, ALL }
  }

  data object Password : AuthMethod()

  data object KeyboardInteractive : AuthMethod()

  data object GssApi : AuthMethod()

  /** The method's name in OpenSSH's PreferredAuthentications. */
  fun getOpenSshLabel(): String = when (this) {
    is PublicKey -> "publickey"
    Password -> "password"
    KeyboardInteractive -> "keyboard-interactive"
    GssApi -> "gssapi-with-mic"
  }
}

/** The index and value of the first public key method in [list], or null. */
fun findPublicKeyWithIndex(list: List<AuthMethod>): Pair<Int, AuthMethod.PublicKey>? =
  list.withIndex().firstOrNull { it.value is AuthMethod.PublicKey }?.let { it.index to it.value as AuthMethod.PublicKey }

fun findPublicKey(list: List<AuthMethod>): AuthMethod.PublicKey? = findPublicKeyWithIndex(list)?.second
