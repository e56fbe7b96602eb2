package com.intellij.ssh.impl.channels

import com.intellij.ssh.RemoteFileObject
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Ensures that no other operations will be performed on remote stream after the first recoverable failure:
 * the remembered error is rethrown on every later call.
 */
internal class StreamGuard(
    private val fileChannelRegistry: FileChannelRegistry,
    private val path: String,
    initialUnderlyingFile: RemoteFileObject
) {

    /**
     * The guard holds the file object weakly, so it does not keep it alive; once the object is
     * collected, every call fails.
     */
    private val initialFileRef = WeakReference(initialUnderlyingFile)
    private val lock = Object()

    private var rememberedError: Exception? = null

    fun <T> call(handler: () -> T): T = synchronized(lock) {

        // After the first recoverable failure, every later call rethrows that same exception
        // without running the handler.
        rememberedError?.let { throw it }

        val fileObject = initialFileRef.get()
        if (fileObject == null || !fileChannelRegistry.checkFileObjectIsValid(fileObject)) {
            throw IOException("Stream refers to disposed file object, path=$path")
        }
        try {
            handler()
        } catch (e: Exception) {
            // Irrecoverable errors, such as permission denied, are rethrown without blocking the
            // stream for later calls.
            if (isRecoverable(e)) {
                rememberedError = e
                fileChannelRegistry.onErrorOccurred()
            }
            throw e
        }
    }
}
