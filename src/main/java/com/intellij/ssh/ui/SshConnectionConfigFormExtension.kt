package com.intellij.ssh.ui

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.ui.dsl.builder.Row

/** Adds a row of its own above the groups of the SSH advanced parameters form. */
interface SshConnectionConfigFormExtension {
  fun fillRow(row: Row)

  companion object {
    @JvmField
    val EP_SETTINGS: ExtensionPointName<SshConnectionConfigFormExtension> =
      ExtensionPointName.create("com.intellij.ssh.ui.sshConnectionConfigFormExtension")
  }
}
