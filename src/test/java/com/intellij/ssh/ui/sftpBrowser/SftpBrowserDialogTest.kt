/*
 * Opens SftpBrowserDialog on a local temporary folder through a real SFTP channel to the test
 * sshd, and waits for the tree to list the folder's entries. It then creates a directory through
 * the dialog's button and checks the result both on disk and in the dialog's result. The channel
 * and the folder are released in finally, whatever the outcome.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.ssh.Credentials
import com.intellij.ssh.builder
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.ui.UiTest
import com.intellij.ssh.ui.UiTest.all
import com.intellij.ssh.ui.UiTest.button
import com.intellij.ssh.ui.UiTest.dialog
import com.intellij.ssh.ui.UiTest.edt
import com.intellij.ssh.ui.UiTest.waitFor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions
import javax.swing.JTextField
import javax.swing.SwingUtilities

class SftpBrowserDialogTest {
  @Test
  fun `the tree lists a folder of the server and creates a directory in it`() {
    UiTest.assumeServer()
    // The server runs on this machine: a folder the test user may write to.
    val folder = Files.setPosixFilePermissions(Files.createTempDirectory("sftp"), PosixFilePermissions.fromString("rwxrwxrwx"))
    Files.writeString(folder.resolve("a.txt"), "a")
    Files.createDirectory(folder.resolve("b"))
    val channel = Credentials().builder(AuthMethod.Password).openSftpChannel(30)
    try {
      val sftpDialog = edt { SftpBrowserDialog(channel, null, false, "test", folder.toString(), withCreateDirectoryButton = true) }
      // show goes through invokeLater because the modal dialog would otherwise block the test
      // thread until it closed.
      SwingUtilities.invokeLater { sftpDialog.show() }
      val tree = sftpDialog.browser
      // Finds the row of entry b and returns its parent path, which is the folder's own row.
      // Returning null while the listing is still loading keeps waitFor polling.
      val folderRow = waitFor("the folder listed") {
        (0 until tree.rowCount).firstOrNull { tree.getPathForRow(it).lastPathComponent.let { n -> n is SftpNode && n.remoteFileObject.name() == "b" } }
          ?.let { tree.getPathForRow(it).parentPath }
      }
      // Reads the children straight from the tree model on the event thread. The expected order is
      // a.txt before b.
      val names = edt { (0 until tree.model.getChildCount(folderRow.lastPathComponent)).map { (tree.model.getChild(folderRow.lastPathComponent, it) as SftpNode).remoteFileObject.name() } }
      assertEquals(listOf("a.txt", "b"), names)

      edt { tree.selectionPath = folderRow }
      // Selecting the folder row is enough for result to report that folder's path.
      assertEquals(folder.toString(), edt { sftpDialog.result })
      // The dialog title is Browse followed by the title passed to the constructor.
      val browseDialog = dialog("Browse test")
      // invokeLater again, because the Create Directory input dialog is modal.
      SwingUtilities.invokeLater { browseDialog.button("Create Directory").doClick() }
      val input = dialog("Create Directory")
      edt {
        input.all<JTextField>().single().text = "made"
        input.button("OK").doClick()
      }
      // The new directory is selected some time after OK, so the test polls result until it ends
      // with /made.
      waitFor("the new directory selected") { sftpDialog.result.takeIf { it.endsWith("/made") } }
      assertTrue(Files.isDirectory(folder.resolve("made")))
      edt { browseDialog.button("OK").doClick() }
      // OK keeps the last selection as the result.
      assertEquals("$folder/made", sftpDialog.result)
    }
    finally {
      channel.close()
      folder.toFile().deleteRecursively()
    }
  }
}
