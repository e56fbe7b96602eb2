package com.intellij.ssh.impl.channels

import com.intellij.ssh.RemoteFileObject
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

/** A remote file that, after a recoverable error, asks again once on a new channel of [registry]. */
internal class FailSafeRemoteFileObject(private val registry: FileChannelRegistry, private val path: String) : RemoteFileObject {
  private var delegate: RemoteFileObject = registry.file(path)

  private fun <T> call(action: (RemoteFileObject) -> T): T = try {
    StreamGuard(registry, path, delegate).call { action(delegate) }
  }
  catch (e: Exception) {
    if (!isRecoverable(e)) throw e
    delegate = registry.file(path)
    action(delegate)
  }

  override fun name(): String = call { it.name() }

  override fun isDir(): Boolean = call { it.isDir() }

  override fun list(): List<RemoteFileObject> = call { it.list() }

  override fun clearCachedData() = delegate.clearCachedData()
}
