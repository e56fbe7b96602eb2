package com.intellij.ssh.ui

/**
 * What the hosting product lets the SSH prompts do. Registered as an application service, so a product can
 * register its own subclass.
 */
open class SshUiExtensions {
  open fun allowIgnoreLoginUntilRestart(): Boolean = true

  open fun doesSupportShowingBalloons(): Boolean = true
}
