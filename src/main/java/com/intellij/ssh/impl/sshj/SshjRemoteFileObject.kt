/*
 * Represents a remote path over an SSHJ SFTP client. name() is computed from the path string,
 * isDir() reads lstat attributes that are cached lazily, and list() builds child objects already
 * filled with the attributes from the listing. measureCall() times SFTP calls only when debug
 * logging is on.
 */
package com.intellij.ssh.impl.sshj

import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelException
import java.io.IOException
import java.text.DecimalFormat
import net.schmizz.sshj.sftp.FileAttributes
import net.schmizz.sshj.sftp.FileMode
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPException

// DecimalFormat is not thread-safe, so each thread that times calls has its own.
internal val measureCallDecimalFormat: ThreadLocal<DecimalFormat> = ThreadLocal.withInitial { DecimalFormat("#.00") }

internal inline fun <T> measureCall(name: () -> String, block: () -> T): T {
  if (SSHJ_LOG.isDebugEnabled) {
    val startedAt = System.nanoTime()
    var end = "ok"
    try {
      return block()
    }
    catch (e: Throwable) {
      end = "exception"
      throw e
    }
    finally {
      val endedAt = System.nanoTime()
      // Example: 1,234,567 ns is 1.234567 ms and is printed as "1.23"; a value under 1 ms, such as
      // 0.5, is printed as ".50".
      SSHJ_LOG.debug("Called ${name()} in ${measureCallDecimalFormat.get().format((endedAt - startedAt).toDouble() / 1_000_000)} ms ($end)")
    }
  }
  else {
    return block()
  }
}

/** A remote file of [sftp]; its attributes are read once, when first needed. */
internal class SshjRemoteFileObject(private val sftp: SFTPClient, private val path: String, private val ownerName: String,
                                    surelyImaginary: Boolean = false, attributes: FileAttributes? = null) : RemoteFileObject {
  private val lstat = SshjLazyLstatHolder(sftp, path, attributes, surelyImaginary)

  /**
   * Trailing slashes are dropped first, so "/a/b/" gives "b" and "/" gives an empty name.
   */
  override fun name(): String = path.trimEnd('/').substringAfterLast('/')

  override fun isDir(): Boolean = lstat.getOrThrow().type == FileMode.Type.DIRECTORY

  override fun list(): List<RemoteFileObject> = try {
    sftp.ls(path).map { SshjRemoteFileObject(sftp, it.path, ownerName, attributes = it.attributes) }
  }
  catch (e: SFTPException) {
    // SFTP failures keep the server's status code; other I/O errors use -1, as in
    // SshjLazyLstatHolder.
    throw SftpChannelException.create(e.statusCode.code, "File $path: ${e.message}", e)
  }
  catch (e: IOException) {
    throw SftpChannelException.create(-1, "File $path: ${e.message}", e)
  }

  override fun clearCachedData() = lstat.clear()

  override fun toString(): String = "$path of $ownerName"
}
