package com.intellij.ssh.ui

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project

/** The SSH dialogs; the implementation is registered in plugin.xml. */
abstract class SshUiService {
  /** The credentials the user entered. */
  class CredentialsResult(val credentials: Credentials)

  /** Asks for credentials, prefilled from [attributes]; null when cancelled. */
  abstract fun askCredentials(project: Project?, title: String, message: String, attributes: CredentialAttributes,
                              isSaveOnOk: Boolean, isCheckExistingBeforeDialog: Boolean, isResetPassword: Boolean,
                              error: String?): CredentialsResult?

  companion object {
    @JvmStatic
    fun getInstance(): SshUiService = ApplicationManager.getApplication().getService(SshUiService::class.java)
  }
}
