/*
 * Builds the rsync settings page. Fields for the rsync binary, an optional shell and extra
 * arguments are bound to the application-wide RsyncService properties, and the framework copies
 * values between them on reset and apply. A test button checks the current field values through
 * RsyncStatusService, even before they are applied. It then shows the returned message, or a
 * success text, in a label beside the button.
 */
package com.intellij.ssh.rsync

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.options.BoundConfigurable
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.text.HtmlChunk
import com.intellij.ssh.SshBundle
import com.intellij.ui.RawCommandLineEditor
import com.intellij.ui.components.JBLabel
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.dsl.builder.toMutableProperty
import com.intellij.util.execution.ParametersListUtil
import com.intellij.util.ui.JBUI

class RsyncConfigurable : BoundConfigurable(SshBundle.message("configurable.RsyncConfigurable.display.name"),
                                            "reference.settings.tools.rsync") {
  /**
   * Arguments are parsed and joined with ParametersListUtil, so quoted arguments that contain
   * spaces keep their boundaries when the text is edited.
   */
  private val optionsTextField = RawCommandLineEditor({ ParametersListUtil.parse(it) },
                                                      { ParametersListUtil.join(it) })
  /**
   * Stays empty until the first test, when showTestResult fills it in and makes it visible.
   */
  private val testConnectionJBLabel = JBLabel()

  override fun createPanel() = panel {
    // These are lateinit so the checkbox listener and the test button, built in other rows, can
    // reach the fields. Both are assigned while the panel is built, before any listener or click
    // can run.
    lateinit var rsyncPathTextField: TextFieldWithBrowseButton
    lateinit var shellPathTextField: TextFieldWithBrowseButton

    row(SshBundle.message("configurable.RsyncConfigurable.settings.rsync.path.group")) {
      rsyncPathTextField = textFieldWithBrowseButton(fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFileDescriptor())
        .bindText(RsyncService.getInstance()::rsyncPath).align(AlignX.FILL).comment(
        HtmlChunk.tag("b").addText(SshBundle.message(
          "rsync.tmpdir.hint")).toString()).component
    }
    row(SshBundle.message("configurable.RsyncConfigurable.settings.use.specific.shell.group")) {
      val checkBox = checkBox(SshBundle.message("checkbox.shell.path.specify.use.shell")).bindSelected(RsyncService.getInstance()::useSpecificShell).applyToComponent {
        // Keeps the field's enabled state in step with the box. The test button reads isEnabled to
        // decide whether to pass a shell path.
        addItemListener { shellPathTextField.isEnabled = isSelected }
      }
      shellPathTextField = textFieldWithBrowseButton(fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFileOrExecutableAppDescriptor())
        .bindText(RsyncService.getInstance()::shellPath).align(AlignX.FILL).enabledIf(checkBox.selected).comment(
        HtmlChunk.tag("b").addText(SshBundle.message("rsync.localhost.shell.os.hint")).toString()).component
    }
    row(SshBundle.message("configurable.RsyncConfigurable.settings.additional.arguments.group")) {
      // The getter and setter references let the framework move the options string into and out of
      // the editor's text.
      cell(optionsTextField).bind(RawCommandLineEditor::getText, RawCommandLineEditor::setText,
                                  RsyncService.getInstance()::options.toMutableProperty())
        .align(AlignX.FILL)
        .comment(SshBundle.message("textfield.additional.parameters.hint"))
    }
    row {
      button(SshBundle.message("button.run.test.connection")) {
        // The test uses the current field text rather than the applied settings, so unsaved edits
        // can be checked. Spaces in the options are replaced with commas before validation; the shell
        // is passed only while "Use specific shell" is ticked.
        showTestResult(rsyncPathTextField.text, if (shellPathTextField.isEnabled) shellPathTextField.text else "", optionsTextField.text.replace(' ', ','))
      }
      cell(testConnectionJBLabel).align(AlignX.FILL)
    }
  }.withBorder(JBUI.Borders.emptyTop(12))


  private fun showTestResult(rsyncPath: String?, shellPath: String?, options: String) {
    // validateRsyncCommand returns null when the check passes, so null is shown as the success
    // message. Null paths are passed on as empty strings.
    testConnectionJBLabel.text = RsyncStatusService.validateRsyncCommand(rsyncPath ?: "", options, shellPath ?: "", true)
                                 ?: SshBundle.message("rsync.test.connection.successful")
    testConnectionJBLabel.isVisible = true
  }
}
