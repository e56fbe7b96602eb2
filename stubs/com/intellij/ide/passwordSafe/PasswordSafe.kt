// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import java.util.concurrent.ConcurrentHashMap

/** The password store, kept in memory. */
class PasswordSafe private constructor() {
  private val store = ConcurrentHashMap<CredentialAttributes, Credentials>()

  fun get(attributes: CredentialAttributes): Credentials? = store[attributes]

  /** Null credentials remove the entry. */
  fun set(attributes: CredentialAttributes, credentials: Credentials?) {
    if (credentials == null) store.remove(attributes) else store[attributes] = credentials
  }

  companion object {
    @JvmStatic
    val instance: PasswordSafe = PasswordSafe()
  }
}
