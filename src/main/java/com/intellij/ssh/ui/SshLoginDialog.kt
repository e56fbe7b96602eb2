/*
 * Shows a non-resizable dialog that asks, one step at a time, for an SSH password, a key
 * passphrase or a keyboard-interactive answer. repaintOnRequest runs on the dispatch thread,
 * stores the pending request and swaps the center content through replacePanel. OK writes the
 * typed text into that request, releases its latch and shows a loading spinner until the next
 * request arrives. Cancel answers a pending request with null, or else cancels the last progress
 * indicator seen. A replacePanel call must set state before focus is queried.
 */
package com.intellij.ssh.ui

import com.intellij.ide.ui.UISettings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ssh.SshBundle
import com.intellij.ui.AnimatedIcon
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.components.panels.VerticalLayout
import com.intellij.ui.layout.Cell
import com.intellij.ui.layout.LayoutBuilder
import com.intellij.ui.layout.Row
import com.intellij.ui.layout.panel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.StartupUiUtil
import org.jetbrains.annotations.Nls
import java.awt.Dimension
import java.nio.file.Path
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextField

internal class SshLoginDialog(val project: Project?,
                              val userHostPort: SshPasswordPrompt.UserHostPort,
                              private val onIgnoreConnection: () -> Unit) : DialogWrapper(project) {
  private val panel = DialogPanel(VerticalLayout(0))

  private val southPanel = JPanel()

  /**
   * Set only by replacePanel. Reading it earlier, for example in getPreferredFocusedComponent,
   * throws an uninitialized-property error.
   */
  private lateinit var state : State

  /**
   * textField is null for the loading panel. okButtonEnabled is false there, so OK does nothing
   * while waiting.
   */
  private class State(val panel: JComponent, val textField : JTextField?, val okButtonEnabled : Boolean = true)

  init {
    isResizable = false

    val uiExtensions = service<SshUiExtensions>()
    /**
     * The ignore link runs the callback first and then cancels the dialog. That cancel also
     * answers any pending request with null.
     */
    if (uiExtensions.allowIgnoreLoginUntilRestart()) {
      southPanel.add(ActionLink(SshBundle.message("ssh.connection.ignore.until.restart")) {
        onIgnoreConnection()
        this.doCancelAction()
      })
    }

    title = SshBundle.message("ssh.connection.dialog.login.title", userHostPort.user, userHostPort.host, userHostPort.port.toString())
    setOKButtonText(SshBundle.message("ssh.connection.dialog.button.next"))
    init()
  }

  override fun createCenterPanel(): JComponent = panel

  override fun createSouthAdditionalPanel(): JPanel {
    return southPanel
  }

  override fun doCancelAction() {
    val currentRequest = currentRequest
    val latestProgressIndicator = latestProgressIndicator
    // A pending request takes precedence. The progress indicator is cancelled only when no prompt
    // is awaiting an answer.
    if (currentRequest != null) {
      currentRequest.result.set(null)
      currentRequest.latch.countDown()
    }
    else if (latestProgressIndicator != null) {
      latestProgressIndicator.cancel()
    }
    // The content is reset to the spinner before the dialog closes, so no prompt text is left
    // behind.
    replacePanel { createLoadingPanel() }
    super.doCancelAction()
  }

  override fun getPreferredFocusedComponent(): JComponent? {
    return state.textField
  }

  /**
   * Each step rebuilds the whole content. OK is enabled from the new state, and focus moves to the
   * new field if one exists.
   */
  private fun replacePanel(createNewPanel: () -> State) {
    panel.removeAll()
    state = createNewPanel()
    state.panel.putClientProperty(DIALOG_CONTENT_PANEL_PROPERTY, true)
    panel.add(state.panel)
    pack()
    okAction.isEnabled = state.okButtonEnabled
    panel.revalidate()
    panel.repaint()
    state.textField?.requestFocusInWindow()
  }

  private fun createPasswordPanel(): State {
    val field = JPasswordField()
    return createTextInputPanel(field) {
      label("Password:")
    }
  }

  private fun createKeyPassphrasePanel(keyFilePath: Path): State {
    val field = JPasswordField()
    return createTextInputPanel(field) {
      addReadOnlyTextArea(this, "Passphrase for $keyFilePath:")
    }
  }

  private fun createKeyboardInteractivePanel(@Nls prompt: String, visible: Boolean): State {
    val field: JTextField = if (visible) JTextField() else JPasswordField()
    return createTextInputPanel(field) {
      addReadOnlyTextArea(this, prompt)
    }
  }

  /**
   * Rounds to the nearest pixel. For example, a default font size of 13 gives 13 × 30 + 0.5 =
   * 390.5, which becomes 390 wide, and 13 × 8 + 0.5 = 104.5, which becomes 104 high.
   */
  private val textAreaWidth: Int
    get() = (UISettings.defFontSize * 30.0f + 0.5).toInt()
  private val textAreaHeight: Int
    get() = (UISettings.defFontSize * 8.0f + 0.5).toInt()

  private fun addReadOnlyTextArea(cell: Cell, message: String) {
    val area = JBTextArea()
    area.background = panel.background
    // The caret stays at the start, so a long prompt shows from its first line inside the
    // size-capped scroll pane.
    area.caret.dot = 0
    area.caret.isVisible = false
    area.font = StartupUiUtil.getLabelFont()
    area.isEditable = false
    area.lineWrap = true
    area.text = message

    val pane = JBScrollPane(area)
    pane.border = JBUI.Borders.empty(0)
    pane.maximumSize = Dimension(textAreaWidth, textAreaHeight)

    cell.component(pane)
  }

  // An empty row that fixes the width of the dialog content.
  private fun addHorizontalSpace(builder: LayoutBuilder) {
    builder.row {
      val spacer = JPanel()
      spacer.preferredSize = Dimension(textAreaWidth, 0)
      component(spacer)
    }
  }

  private fun createLoadingPanel(): State {
    return State(panel {
      addHorizontalSpace(this)
      row {
        component(JLabel(AnimatedIcon.Default()))
      }
    }, null, false)
  }

  /**
   * Each layout has the same four parts: a user@host:port header, the caller's prompt row, the
   * input field and a fixed-width spacer.
   */
  private inline fun createTextInputPanel(inputField: JTextField, crossinline promptBuilder: Row.() -> Unit): State {
    return State(panel {
      row {
        label("${userHostPort.user}@${userHostPort.host}:${userHostPort.port}")
      }
      row {
        promptBuilder()
      }
      row {
        component(inputField)
      }
      addHorizontalSpace(this)
    }, inputField)
  }

  private var currentRequest: SshPasswordPrompt.Request? = null

  private var latestProgressIndicator: ProgressIndicator? = null

  /**
   * A null request or Done only updates the stored fields and keeps the current content. The
   * earlier progress indicator is kept when the request is null.
   */
  internal fun repaintOnRequest(request: SshPasswordPrompt.Request?) {
    ApplicationManager.getApplication().assertIsDispatchThread()
    currentRequest = request
    if (request != null) {
      latestProgressIndicator = request.progressIndicator
    }
    when (request) {
      is SshPasswordPrompt.Request.Password -> {
        replacePanel {
          createPasswordPanel()
        }
      }
      is SshPasswordPrompt.Request.Key -> {
        replacePanel {
          createKeyPassphrasePanel(request.keyFilePath)
        }
      }
      is SshPasswordPrompt.Request.KeyboardInteractive -> {
        replacePanel {
          createKeyboardInteractivePanel(request.prompt, request.visible)
        }
      }
      is SshPasswordPrompt.Request.Done, null -> {}
    }
  }

  override fun doOKAction() {
    // OK does nothing while the spinner is shown. With no current request, the method returns
    // without changing the panel.
    if (okAction.isEnabled) {
      val request = currentRequest ?: return
      // The request is cleared before it is answered, so a second OK or a later cancel cannot
      // answer it twice.
      currentRequest = null
      // A missing field yields an empty string rather than null. Null is kept to mean the request
      // was cancelled.
      request.result.set(state.textField?.text.orEmpty())
      request.latch.countDown()
      replacePanel { createLoadingPanel() }
    }
  }
}
