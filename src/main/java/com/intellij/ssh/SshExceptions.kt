package com.intellij.ssh

import com.intellij.openapi.diagnostic.Attachment

/** An SSH connection, channel or transfer failed; [attachments] carry details for the log. */
open class SshException(message: String?, cause: Throwable?) : Exception(message, cause) {
  var attachments: List<Attachment> = emptyList()
    protected set

  constructor(cause: Throwable, vararg attachments: Attachment) : this(cause.message, cause) {
    this.attachments = attachments.toList()
  }
}

/** The session refused a new channel. */
class ChannelSshTransportException(cause: Throwable) : SshException(cause.message, cause)

/** Authentication failed or was cancelled. */
class AuthFailSshTransportException(message: String, cause: Throwable?) : SshException(message, cause) {
  constructor(message: String) : this(message, null)

  constructor(message: String, cause: Throwable?, attachment: Attachment) : this(message, cause) {
    attachments = listOf(attachment)
  }
}

open class SftpChannelException(message: String, cause: Throwable?) : SshException(message, cause) {
  companion object {
    /** The exception for an SFTP status [code]: 2 is no such file, 3 permission denied. */
    @JvmStatic
    fun create(code: Int, message: String, cause: Throwable?): SftpChannelException = when (code) {
      2 -> SftpChannelNoSuchFileException(message, cause)
      3 -> SftpChannelPermissionDeniedException(message, cause)
      else -> SftpChannelException(message, cause)
    }
  }
}

class SftpChannelNoSuchFileException(message: String, cause: Throwable?) : SftpChannelException(message, cause)

class SftpChannelPermissionDeniedException(message: String, cause: Throwable?) : SftpChannelException(message, cause)

class SshTunnelAlreadyRegisteredException(message: String) : SshException(message, null)

class SshTunnelCreationException(message: String, cause: Throwable?) : SshException(message, cause)
