/*
 * Shows an SftpBrowser tree in a resizable scroll pane and can add a button that asks for a new
 * directory name and has the browser create it under the current selection. The browser gets the
 * dialog's disposable, so its tree model is tied to the dialog's lifetime. The result is the
 * browser's selected path, or an empty string when nothing is selected.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.InputValidator
import com.intellij.openapi.ui.Messages
import com.intellij.ssh.SshBundle
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.text.nullize
import java.awt.Dimension
import java.awt.event.ActionEvent
import javax.swing.JComponent

class SftpBrowserDialog(
  sftpChannel: SftpChannel,
  project: Project?,
  foldersOnly: Boolean,
  hostName: String? = null,
  pathToExpand: String? = null,
  withCreateDirectoryButton: Boolean = false
) : DialogWrapper(project) {

  internal val browser: SftpBrowser
  /**
   * Lazy, so the panel reads browser only after the init block has assigned it.
   */
  private val centerPanel: JComponent by lazy {
    panel {
      row {
        scrollCell(browser)
          .align(Align.FILL)
      }.resizableRow()
      if (withCreateDirectoryButton) {
        row {
          button(SshBundle.message("create.directory")) { actionEvent -> onCreateDirectory(actionEvent) }
        }
      }
    }
  }

  init {
    browser = SftpBrowser(sftpChannel, disposable, foldersOnly, pathToExpand)
    // Must follow the browser assignment, because init() builds the center panel through
    // createCenterPanel.
    init()
    title = SshBundle.message("sftpBrowser.dialog.title", hostName ?: SshBundle.message("sftpBrowser.dialog.title.hostNameDefaultPlaceholder"))
  }

  internal fun onCreateDirectory(actionEvent: ActionEvent) {
    // With no selection fullPath is "", which nullizes to "/"; a selected "/home/" is shown as
    // "/home".
    val dirNameToSuggest = browser.fullPath.trimEnd('/').nullize() ?: "/"
    val dirName = Messages.showInputDialog(
      actionEvent.source as JComponent,
      SshBundle.message("directory.will.be.created.in", dirNameToSuggest),
      SshBundle.message("create.directory"),
      null, null,
      CreateDirectoryNameValidator
    )
    if (dirName != null) {
      browser.createDirectory(dirName)
    }
  }

  override fun createCenterPanel(): JComponent = centerPanel

  override fun getPreferredFocusedComponent(): JComponent = browser

  val result: String
    get() {
      return browser.fullPath
    }

  override fun getInitialSize(): Dimension {
    return Dimension(500, 500)
  }

  override fun getDimensionServiceKey(): String {
    return "#com.intellij.ssh.ui.SftpBrowserDialog"
  }

  companion object {
    private object CreateDirectoryNameValidator : InputValidator {

      override fun checkInput(inputString: String?): Boolean {
        return canClose(inputString)
      }

      /**
       * Accepts only a non-empty name without '/', so createDirectory always appends exactly one
       * path segment; checkInput uses the same rule.
       */
      override fun canClose(inputString: String?): Boolean = inputString != null && inputString.isNotEmpty() && !inputString.contains('/')
    }
  }
}
