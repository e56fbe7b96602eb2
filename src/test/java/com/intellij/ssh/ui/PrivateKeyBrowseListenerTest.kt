/*
 * Opens the key file chooser of a TextFieldWithBrowseButton wired to PrivateKeyBrowseListener and
 * checks where it starts. While the field is empty it opens in home/.ssh; once the field holds a
 * path, it opens at the chosen file. For the duration of the test, user.home points at a throwaway
 * folder, which the finally block deletes after restoring the property.
 */
package com.intellij.ssh.ui

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.ui.TextComponentAccessor
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ssh.ui.UiTest.all
import com.intellij.ssh.ui.UiTest.edt
import com.intellij.ssh.ui.UiTest.showingWith
import com.intellij.ssh.ui.UiTest.waitFor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.nio.file.Files
import javax.swing.JFileChooser
import javax.swing.SwingUtilities

class PrivateKeyBrowseListenerTest {
  @Test
  fun `the chooser opens in the home ssh folder, then at the chosen key`() {
    UiTest.assumeDisplay()
    val home = Files.createTempDirectory("home").toFile()
    val key = home.resolve(".ssh/id_test").apply { parentFile.mkdirs(); writeText("key") }
    val userHome = System.getProperty("user.home")
    System.setProperty("user.home", home.path)
    try {
      val field = edt {
        TextFieldWithBrowseButton().apply {
          addActionListener(PrivateKeyBrowseListener(this, FileChooserDescriptorFactory.createSingleFileDescriptor(), "Private key",
                                                     TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT))
        }
      }
      val chooser = browse(field)
      // Both sides are made canonical, so a temporary folder reached through a symlink still
      // compares equal.
      assertEquals(key.parentFile.canonicalFile, chooser.currentDirectory.canonicalFile)
      edt { chooser.selectedFile = key; chooser.approveSelection() }
      // Approving writes the chosen file's full path into the field.
      assertEquals(key.path, edt { field.text })

      val again = browse(field)
      // The second opening starts from the field's text, so the key is preselected.
      assertEquals(key.canonicalFile, again.selectedFile.canonicalFile)
      edt { again.cancelSelection() }
    }
    finally {
      System.setProperty("user.home", userHome)
      home.deleteRecursively()
    }
  }

  private fun browse(field: TextFieldWithBrowseButton): JFileChooser {
    // invokeLater is used rather than edt because the chooser is modal: a click run through
    // invokeAndWait would block until the chooser closes.
    SwingUtilities.invokeLater { field.button.doClick() }
    // Takes the newest showing window that holds a JFileChooser, and requires that window to
    // contain exactly one.
    return waitFor("the file chooser") { showingWith<JFileChooser>().lastOrNull()?.all<JFileChooser>()?.single() }
  }
}
