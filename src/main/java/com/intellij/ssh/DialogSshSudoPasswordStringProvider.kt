/*
 * Supplies the sudo password for one ssh target, first from the password store under a per-target
 * service name and otherwise from a modal dialog. provide reads the stored entry and, if it is
 * absent or empty, calls askForPassword and saves what the user typed. askForPassword builds and
 * shows the dialog in a runnable passed to invokeAndWait, and the runnable hands its result back
 * through a Ref. Once a password is rejected, previousPasswordWasWrong clears the entry, so the
 * next provide call prompts again.
 */
package com.intellij.ssh

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.RememberCheckBoxState
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.util.Ref
import com.intellij.remote.RemoteCredentials
import com.intellij.ui.AppIcon
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.components.dialog
import com.intellij.ui.layout.CCFlags
import com.intellij.ui.layout.GrowPolicy
import com.intellij.ui.layout.panel
import javax.swing.JPasswordField
import javax.swing.event.DocumentEvent

class DialogSshSudoPasswordStringProvider @JvmOverloads constructor(
  private val sshPath: String,
  val modalityState: ModalityState = ModalityState.defaultModalityState()
) : PasswordStringProvider {

  /**
   * Every read, write and clear uses this same key, so both constructors share one stored password
   * for the same target.
   */
  private val serviceName: String = "IDEA sudo for $sshPath"

  @JvmOverloads
  constructor(data: RemoteCredentials, modalityState: ModalityState = ModalityState.defaultModalityState())
    : this("ssh://${data.userName}@" + (if (data.port == 22) data.host else "${data.host}:${data.port}"), modalityState)

  override fun provide(tellThatPreviousPasswordWasWrong: Boolean): String? {
    // An empty stored password counts as no password, so the dialog is shown.
    PasswordSafe.instance.get(CredentialAttributes(serviceName))?.passwordAsString?.let { password ->
      if (password.isNotEmpty()) return password
    }
    // A cancelled dialog yields null, and nothing is stored in that case.
    val result = askForPassword(tellThatPreviousPasswordWasWrong) ?: return null
    val credentials = Credentials(serviceName, result.password)
    // With the remember box unchecked the entry is kept in memory only, so provide can reuse it
    // without a prompt for the rest of the session.
    PasswordSafe.instance.set(CredentialAttributes(serviceName, isPasswordMemoryOnly = !result.remember), credentials)
    return credentials.password.toString()
  }

  override fun previousPasswordWasWrong() {
    // Storing null removes the entry, so the next provide call cannot return the rejected
    // password.
    PasswordSafe.instance.set(CredentialAttributes(serviceName), null)
  }

  private fun askForPassword(tryAgainMessage: Boolean): PasswordDialogResult? {
    // The Ref stays empty when the dialog is cancelled, so askForPassword returns null.
    val ref = Ref.create<PasswordDialogResult>()
    val runnable = runnable@ {
      val passwordField = JPasswordField()
      val checkBoxState = RememberCheckBoxState.createCheckBox(SshBundle.message("password.dialog.remember.tooltip"))
      val panel = panel {
        // The extra row only appears when the caller reports that the previous attempt failed.
        if (tryAgainMessage) {
          row { label(SshBundle.message("password.dialog.try.again")) }
        }
        row { label(SshBundle.message("password.dialog.password")) }
        row {
          passwordField(CCFlags.pushX, growPolicy = GrowPolicy.MEDIUM_TEXT)
        }
        row { checkBoxState() }
      }

      AppIcon.getInstance().requestAttention(null, true)
      val dialog = dialog(
        title = SshBundle.message("sudo.dialog.title.password_for", sshPath),
        panel = panel,
        focusedComponent = passwordField,
        okActionEnabled = false)
      // OK is only enabled while a password has been entered
      val validate = { dialog.isOKActionEnabled = passwordField.password.isNotEmpty() }
      // The dialog opens with OK disabled, and each edit re-runs validate to keep OK in step with
      // the field.
      passwordField.document.addDocumentListener(object : DocumentAdapter() {
        override fun textChanged(e: DocumentEvent) = validate()
      })

      if (dialog.showAndGet()) {
        // Records the checkbox choice so later dialogs can start from it.
        RememberCheckBoxState.update(checkBoxState)
        ref.set(PasswordDialogResult(passwordField.password, checkBoxState.isSelected))
      }
    }

    // invokeAndWait blocks until the dialog has closed, so ref.get() sees the final result.
    ApplicationManager.getApplication().invokeAndWait(runnable, modalityState)
    return ref.get()
  }

  private data class PasswordDialogResult(val password: CharArray, val remember: Boolean)
}
