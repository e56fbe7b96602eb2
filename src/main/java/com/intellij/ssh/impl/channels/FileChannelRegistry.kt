package com.intellij.ssh.impl.channels

import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.channels.SftpChannel

/**
 * The SFTP channel that file objects of one path tree use. After an error the channel is dropped and the next
 * file object comes from a new one; file objects of the old channel are no longer valid.
 */
internal class FileChannelRegistry(private val openChannel: () -> SftpChannel) {
  private var channel: SftpChannel? = null
  private val validFiles = java.util.Collections.newSetFromMap(java.util.WeakHashMap<RemoteFileObject, Boolean>())

  @Synchronized
  fun file(path: String): RemoteFileObject {
    val current = channel ?: openChannel().also { channel = it }
    return current.file(path).also { validFiles.add(it) }
  }

  @Synchronized
  fun checkFileObjectIsValid(fileObject: RemoteFileObject): Boolean = fileObject in validFiles

  @Synchronized
  fun onErrorOccurred() {
    validFiles.clear()
    channel?.close()
    channel = null
  }
}
