package com.intellij.ssh

/** Supplies the password for sudo's prompt. */
interface PasswordStringProvider {
  /** The password, or null to give up. */
  fun provide(tellThatPreviousPasswordWasWrong: Boolean): String?

  /** Called when sudo has refused the last provided password. */
  fun previousPasswordWasWrong()
}
