package com.intellij.ssh.impl.channels

import com.intellij.ssh.SftpChannelPermissionDeniedException
import com.intellij.ssh.SshException
import java.io.IOException
import java.io.UncheckedIOException

/**
 * Tells whether the throwable is considered a recoverable failure.
 *
 * SftpChannelPermissionDeniedException considered as irrecoverable.
 */
internal fun isRecoverable(throwable: Throwable) =
    throwable is IOException ||
            throwable is UncheckedIOException ||
            (throwable is SshException && throwable !is SftpChannelPermissionDeniedException)
