/*
 * Drives the rsync settings page on the event thread. The test finds the page's widgets by type,
 * edits them, and applies them into RsyncService. It then clicks the page's test button to check
 * the messages for success, a bad option and a missing program. It needs a display and an rsync on
 * PATH.
 */
package com.intellij.ssh.rsync

import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ssh.ui.UiTest
import com.intellij.ssh.ui.UiTest.all
import com.intellij.ssh.ui.UiTest.edt
import com.intellij.ui.RawCommandLineEditor
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBLabel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test
import java.awt.Container
import javax.swing.JButton

class RsyncConfigurableTest {
  /**
   * apply writes into the shared application service, so a fresh State() with its defaults is
   * loaded back after each test.
   */
  @AfterEach
  fun restoreDefaults() = RsyncService.getInstance().loadState(RsyncService.State())

  @Test
  fun `the page applies its fields to RsyncService, and its test runs the rsync it names`() {
    UiTest.assumeDisplay()
    assumeTrue(PathEnvironmentVariableUtil.findInPath("rsync") != null, "needs rsync")
    edt {
      val configurable = RsyncConfigurable()
      val page = configurable.createComponent() as Container
      // Destructuring assumes the first two TextFieldWithBrowseButton components in tree order are
      // the rsync path and the shell path.
      val (rsyncPath, shellPath) = page.all<TextFieldWithBrowseButton>()
      assertEquals("rsync", rsyncPath.text)
      // The shell field stays disabled until the page's only checkbox is ticked.
      assertFalse(shellPath.isEnabled)

      page.all<JBCheckBox>().single().isSelected = true
      assertTrue(shellPath.isEnabled)
      shellPath.text = "ssh -p 2222"
      page.all<RawCommandLineEditor>().single().text = "-a --checksum"
      assertTrue(configurable.isModified())
      configurable.apply()
      // The fourth State argument records the ticked checkbox.
      assertEquals(RsyncService.State("rsync", "ssh -p 2222", "-a --checksum", true), RsyncService.getInstance().state)

      val runTest = page.all<JButton>().single { it.text == "Run test connection" }
      val result = page.all<JBLabel>().single()
      // The label is read right after the click, so the test expects the run to finish within
      // doClick.
      runTest.doClick()
      assertEquals("Rsync works", result.text)

      // apply is not called again before this click, so the test run takes the options from the
      // field rather than from the applied state.
      page.all<RawCommandLineEditor>().single().text = "-a --no-such-option"
      runTest.doClick()
      assertTrue(result.text.startsWith("Rsync failed: "), result.text)

      rsyncPath.text = "/nonexistent/rsync"
      runTest.doClick()
      assertEquals("Cannot find the program /nonexistent/rsync", result.text)
    }
  }
}
