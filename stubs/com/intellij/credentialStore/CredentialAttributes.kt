// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.credentialStore

/** The key under which a password is stored: a service name and a user name. */
class CredentialAttributes @JvmOverloads constructor(
  val serviceName: String,
  val userName: String? = null,
  val requestor: Class<*>? = null,
  val isPasswordMemoryOnly: Boolean = false,
) {
  constructor(requestor: Class<*>, userName: String) : this(requestor.name, userName, requestor)

  override fun equals(other: Any?): Boolean = other is CredentialAttributes && serviceName == other.serviceName && userName == other.userName

  override fun hashCode(): Int = serviceName.hashCode() * 31 + userName.hashCode()
}
