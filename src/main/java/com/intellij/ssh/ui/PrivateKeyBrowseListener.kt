/*
 * Opens the private key file chooser in the user's SSH home directory when the text field gives no
 * starting file. It does so only if a user home is set and that directory exists on disk.
 */
package com.intellij.ssh.ui

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.openapi.ui.TextComponentAccessor
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ssh.Ssh
import com.intellij.util.SystemProperties
import javax.swing.JTextField

class PrivateKeyBrowseListener(privateKeyFileField: TextFieldWithBrowseButton, descriptor: FileChooserDescriptor, title: String, accessor: TextComponentAccessor<JTextField?>?) : ComponentWithBrowseButton.BrowseFolderActionListener<JTextField?>(title, "", privateKeyFileField, null, descriptor, accessor) {
  private fun findSshDirectoryFile(): VirtualFile? {
    // With no user home set, the SSH directory path cannot be resolved, so no fallback is offered.
    if (StringUtil.isEmpty(SystemProperties.getUserHome())) {
      return null
    }
    val sshDirectoryFile = Ssh.getHomeSshDirectory().toFile()
    if (!sshDirectoryFile.exists()) {
      return null
    }
    return LocalFileSystem.getInstance().findFileByIoFile(sshDirectoryFile)
  }

  /**
   * The path already typed in the field takes priority. Only a null from the base listener falls
   * back to the SSH directory, which may itself be null.
   */
  override fun getInitialFile(): VirtualFile? {
    var initialFile = super.getInitialFile()
    if (initialFile == null) {
      initialFile = findSshDirectoryFile()
    }
    return initialFile
  }
}
