/*
 * Reads any credentials already stored for the attributes and returns them at once when the caller
 * allows, else shows a modal password dialog on the UI thread and blocks the caller until it
 * closes. The entered password is returned either way but saved only when the caller and the
 * remember box both agree.
 */
package com.intellij.ssh.ui

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.RememberCheckBoxState
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.project.Project
import com.intellij.ssh.SshBundle
import com.intellij.ui.components.dialog
import com.intellij.ui.layout.CCFlags
import com.intellij.ui.layout.panel
import javax.swing.JPasswordField

/** Asks for a password in a modal dialog with a "remember" box; a remembered password goes to PasswordSafe. */
class DialogSshUiService : SshUiService() {
  override fun askCredentials(project: Project?, title: String, message: String, attributes: CredentialAttributes,
                              isSaveOnOk: Boolean, isCheckExistingBeforeDialog: Boolean, isResetPassword: Boolean,
                              error: String?): CredentialsResult? {
    // Null when nothing is stored for these attributes; it is then treated like an empty password.
    val stored = PasswordSafe.instance.get(attributes)
    // Only a non-empty stored password skips the dialog, so an empty stored password still leads
    // to the prompt.
    if (isCheckExistingBeforeDialog && !stored?.passwordAsString.isNullOrEmpty()) return CredentialsResult(stored)
    // The Swing components must be built on the UI thread; this runs the block there, waits for it
    // and returns its value.
    return invokeAndWaitIfNeeded {
      // With isResetPassword the field starts empty, so the stored password is not offered again.
      val passwordField = JPasswordField(if (isResetPassword) "" else stored?.passwordAsString.orEmpty())
      val remember = RememberCheckBoxState.createCheckBox(SshBundle.message("password.dialog.remember.tooltip"))
      val panel = panel {
        row { label(message) }
        if (error != null) row { label(error) }
        row { label(SshBundle.message("password.dialog.password")) }
        row { passwordField(CCFlags.pushX) }
        row { remember() }
      }
      if (!dialog(title, panel, passwordField, project = project).showAndGet()) return@invokeAndWaitIfNeeded null
      // Records the box's state before the password is handled.
      RememberCheckBoxState.update(remember)
      val credentials = Credentials(attributes.userName, passwordField.password)
      // Without both flags the password is still returned, but nothing is written to PasswordSafe.
      if (isSaveOnOk && remember.isSelected) PasswordSafe.instance.set(attributes, credentials)
      CredentialsResult(credentials)
    }
  }
}
