/*
 * Holds an ordered, read-only list of SSH authentication methods and combines such lists with
 * plus, which routes through mergeMethods. A merge keeps at most one entry per method kind, at the
 * position where that kind first appeared, and joins public-key entries by uniting their private
 * key paths. Apart from empty and createDefault, every instance is built through this merge.
 */
package com.intellij.ssh.config

import com.intellij.ssh.config.AuthMethod.GssApi
import com.intellij.ssh.config.AuthMethod.KeyboardInteractive
import com.intellij.ssh.config.AuthMethod.Password
import com.intellij.ssh.config.AuthMethod.PublicKey
import java.nio.file.Path
import java.util.Collections

class AuthMethods private constructor(private val methods: List<AuthMethod>) : List<AuthMethod> by Collections.unmodifiableList(methods) {
  operator fun plus(other: AuthMethod): AuthMethods = plus(create(other))

  operator fun plus(other: AuthMethods): AuthMethods = mergeMethods(other)

  // Keeps one entry per method kind; public keys of both sides are combined.
  private fun mergeMethods(other: Iterable<AuthMethod>): AuthMethods {
    val result = mutableListOf<AuthMethod>()

    // Each index is that kind's slot in result, or -1 while the kind is absent; computeOrAdd
    // records the slot on append, so a later repeat of the kind in other merges into the same
    // entry.
    var publicKeyMethodIdx = -1
    var passwordMethodIdx = -1
    var keyboardInteractiveMethodIdx = -1
    var gssApiMethodIdx = -1
    for ((methodIdx, knownMethod) in this.withIndex()) {
      when (knownMethod) {
        is PublicKey -> publicKeyMethodIdx = methodIdx
        Password -> passwordMethodIdx = methodIdx
        KeyboardInteractive -> keyboardInteractiveMethodIdx = methodIdx
        GssApi -> gssApiMethodIdx = methodIdx
      }
      result += knownMethod
    }

    for (method in other) {
      when (method) {
        is PublicKey -> result.computeOrAdd(publicKeyMethodIdx, { publicKeyMethodIdx = it }, method) {
          val publicKey = it as PublicKey

          val privateKeys = linkedSetOf<Path>()
          privateKeys += publicKey.privateKeys
          privateKeys += method.privateKeys

          PublicKey(privateKeys.toList(), publicKey.agent)
        }
        Password -> result.computeOrAdd(passwordMethodIdx, { passwordMethodIdx = it }, method)
        KeyboardInteractive -> result.computeOrAdd(keyboardInteractiveMethodIdx, { keyboardInteractiveMethodIdx = it }, method)
        GssApi -> result.computeOrAdd(gssApiMethodIdx, { gssApiMethodIdx = it }, method)
      }
    }

    return AuthMethods(result)
  }

  private inline fun <T> MutableList<T>.computeOrAdd(index: Int, indexSetter: (Int) -> Unit, obj: T, fn: (T) -> T = { obj }) {
    // A negative index means the kind is not yet in the list, so obj is appended; otherwise fn
    // rewrites the existing element, and the default fn simply replaces it with obj.
    if (index in (0 until size)) {
      set(index, fn(get(index)))
    } else {
      indexSetter(size)
      add(obj)
    }
  }

  override fun toString(): String {
    return methods.joinToString()
  }

  override fun equals(other: Any?): Boolean {
    // Only another AuthMethods can compare equal; a plain List with the same elements does not.
    return methods == (other as? AuthMethods)?.methods
  }

  override fun hashCode(): Int {
    return methods.hashCode()
  }

  companion object {
    @JvmField
    val empty = AuthMethods(emptyList())

    @JvmStatic
    fun createDefault(): AuthMethods {
      return AuthMethods(listOf(PublicKey(), Password, KeyboardInteractive))
    }

    @JvmStatic
    fun create(methods: Iterable<AuthMethod>): AuthMethods = AuthMethods(emptyList()).mergeMethods(methods)

    @JvmStatic
    fun create(vararg methods: AuthMethod): AuthMethods = AuthMethods(emptyList()).mergeMethods(listOf(*methods))
  }
}
