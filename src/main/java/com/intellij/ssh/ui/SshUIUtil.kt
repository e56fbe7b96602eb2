package com.intellij.ssh.ui

import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.ssh.SshBundle

object SshUIUtil {
  /** Opens the settings page of the SSH configurations, when the product has one. */
  @JvmStatic
  fun manageSshConfiguration() {
    ShowSettingsUtil.getInstance().showSettingsDialog(null, SshBundle.message("configurable.ssh.configurations.display.name"))
  }
}
