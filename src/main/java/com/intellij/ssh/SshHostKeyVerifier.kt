/*
 * Asks the user, through an OK/Cancel dialog, whether to accept an SSH host key that is either
 * unknown or different from the one recorded in the known-hosts file. The dialog runs on the UI
 * thread, and the calling thread waits for the answer. Both default functions refuse to run
 * without an application or in unit-test mode. A StrictHostKeyChecking constant can also be turned
 * into its lowercase spelling for an OpenSSH config option.
 */
package com.intellij.ssh

import com.intellij.CommonBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.invokeAndWaitIfNeeded
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.remote.StrictHostKeyChecking
import com.intellij.util.ui.UIUtil
import java.util.Locale

internal fun acceptUnknownHostKey(
  hostName: String,
  keyType: String,
  fingerprint: String,
  knownHostsFilePath: String,
): Boolean = false


internal fun acceptChangedHostKey(
  hostName: String,
  keyType: String,
  fingerprint: String,
  knownHostsFilePath: String,
): Boolean = false

internal fun defaultAcceptChangedHostKey(
  hostName: String,
  keyType: String,
  fingerprint: String,
  knownHostsFilePath: String,
): Boolean {
  val application = ApplicationManager.getApplication()
  // No user can answer a dialog in tests, so the call fails loudly and the exception message
  // carries every key detail.
  if (application == null || application.isUnitTestMode) {
    throw IllegalStateException("Should not be called. hostName = $hostName, keyType = $keyType, fingerprint = $fingerprint, path = $knownHostsFilePath")
  }
  else {
    // ModalityState.any() lets the dialog show even while other modal dialogs are open, and the
    // caller blocks until the user picks an option.
    return invokeAndWaitIfNeeded(ModalityState.any()) {
      // The changed-key message names the known-hosts path but not the host, and the fingerprint
      // is trimmed of surrounding whitespace.
      showHostKeyDialog(SshBundle.message("ssh.host.key.verifier.host.key.changed.dialog.message", keyType, fingerprint.trim(), knownHostsFilePath))
    }
  }
}

internal fun defaultAcceptUnknownHostKey(
  hostName: String,
  keyType: String,
  fingerprint: String,
  knownHostsFilePath: String,
): Boolean {
  val application = ApplicationManager.getApplication()
  if (application == null || application.isUnitTestMode) {
    throw IllegalStateException("Should not be called. hostName = $hostName, keyType = $keyType, fingerprint = $fingerprint, path = $knownHostsFilePath")
  }
  else {
    return invokeAndWaitIfNeeded(ModalityState.any()) {
      showHostKeyDialog(
        SshBundle.message("ssh.host.key.verifier.host.key.unknown.dialog.message", hostName, keyType, fingerprint.trim()))
    }
  }
}

/**
 * Option index 0 is OK, so only OK yields true; Cancel or any other result yields false.
 */
private fun showHostKeyDialog(message: String): Boolean = MessagesService.getInstance().showMessageDialog(
  message = message,
  title = SshBundle.message("ssh.connection.dialog.title"),
  options = arrayOf(CommonBundle.getOkButtonText(), CommonBundle.getCancelButtonText()),
  defaultOptionIndex = 0,
  focusedOptionIndex = -1,
  icon = UIUtil.getQuestionIcon(),
) == 0

/**
 * For example, a constant named NO gives "no", using the default locale.
 */
val StrictHostKeyChecking.openSshConfigOption: String
  get() = name.lowercase(Locale.getDefault())
