/*
 * Caches the lstat attributes of one remote path and fetches them over SFTP on first need, under
 * the holder's own monitor. A missing file is cached as an error. Other lstat failures are logged,
 * wrapped in SftpChannelException and rethrown without being cached, so the next call asks the
 * server again. clear() empties the cache.
 */
package com.intellij.ssh.impl.sshj

import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.SftpChannelNoSuchFileException
import java.io.IOException
import net.schmizz.sshj.sftp.FileAttributes
import net.schmizz.sshj.sftp.Response.StatusCode
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPException

internal class SshjLazyLstatHolder(
  private val sftp: SFTPClient,
  private val path: String,
  private var value: FileAttributes?,
  surelyImaginary: Boolean = false
) {
  /**
   * A surely imaginary file starts with a cached no-such-file error, so isFileExist() returns
   * false with no server call until clear() is run.
   */
  private var error: SftpChannelException? = if (surelyImaginary) SftpChannelNoSuchFileException(
    "$path was created as surely imaginary file", Throwable()
  ) else null

  private fun fetchAttributes(logNoSuchFileError: Boolean) {
    synchronized(this) {
      // Fetches only when nothing is cached, so attributes passed to the constructor also skip the
      // lstat.
      if (value == null && error == null) {
        try {
          value = try {
            measureCall({ "sftp.lstat($path)" }) {
              sftp.lstat(path)
            }
          }
          catch (e: SFTPException) {
            var message = "File $path: ${e.message}"
            when (e.statusCode) {
              StatusCode.PERMISSION_DENIED -> {
                if (SSHJ_LOG.isDebugEnabled) {
                  SSHJ_LOG.debug(message, e)
                }
                SSHJ_LOG.info(message)
              }
              StatusCode.NO_SUCH_FILE -> {
                if (SSHJ_LOG.isDebugEnabled) {
                  SSHJ_LOG.debug(message, e)
                }
                if (logNoSuchFileError) {
                  SSHJ_LOG.warn(message)
                }
              }
              else -> {
                SSHJ_LOG.warn(message, e)
              }
            }
            throw SftpChannelException.create(e.statusCode.code, message, e)
          }
          catch (e: IOException) {
            val message = "File $path: ${e.message}"
            SSHJ_LOG.warn(message, e)
            throw SftpChannelException.create(-1, message, e)
          }
          SSHJ_LOG.debug("Fetched and cached permissions of $path: $value")
        }
        catch (e: SftpChannelNoSuchFileException) {
          error = e
        }
      }
      // After a fetch that returned normally, exactly one of value and error is set.
      assert((value == null) != (error == null))
    }
  }

  fun clear() {
    synchronized(this) {
      if (value != null || error != null) {
        SSHJ_LOG.debug("Clearing permission cache of $path")
        value = null
        error = null
      }
    }
  }

  fun getOrThrow(): FileAttributes {
    // Read under the lock of the fetch, so a clear() on another thread can't empty both in between.
    synchronized(this) {
      fetchAttributes(true)
      value?.let { return it }
      throw error!!
    }
  }

  /**
   * A missing file gives false instead of an exception, and no warning is logged for it; other
   * lstat failures still propagate from fetchAttributes().
   */
  fun isFileExist(): Boolean {
    val exception = synchronized(this) {
      fetchAttributes(logNoSuchFileError = false)
      error
    }
    if (exception != null) {
      if (exception is SftpChannelNoSuchFileException) {
        return false
      }
      throw exception
    }
    return true
  }
}
