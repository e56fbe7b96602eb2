/*
 * Adapts an sshj SFTPClient to the SftpChannel interface, so that every file operation here
 * becomes one or more client calls. Failures are rethrown as SftpChannelException with a message
 * prefixed by the file path: SFTPException keeps its SFTP status code and IOException gets -1.
 * Uploads go through runWithProgressTracker. It installs a progress listener on the client's
 * shared fileTransfer object, applies an optional upload filter, puts the file or tree, optionally
 * marks it executable, and then clears the filter and restores the previous listener. Output
 * streams choose a buffer size from the server's version string.
 */
package com.intellij.ssh.impl.sshj.channels

import com.intellij.openapi.util.io.FileUtil
import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.SftpProgressTracker
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.impl.sshj.SSHJ_LOG
import com.intellij.ssh.impl.sshj.SshjRemoteFileObject
import com.intellij.ssh.impl.sshj.SshjSshConnection
import com.intellij.ssh.impl.sshj.createDirectories
import com.intellij.util.PathUtil
import net.schmizz.sshj.connection.channel.Channel
import net.schmizz.sshj.sftp.FileAttributes
import net.schmizz.sshj.sftp.OpenMode
import net.schmizz.sshj.sftp.Response
import net.schmizz.sshj.sftp.SFTPClient
import net.schmizz.sshj.sftp.SFTPException
import net.schmizz.sshj.xfer.FilePermission
import net.schmizz.sshj.xfer.FileSystemFile
import net.schmizz.sshj.xfer.LocalSourceFile
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.EnumSet
import java.util.LinkedHashSet
import java.util.Locale
import java.util.function.Predicate

/**
 * The sftp client's fileTransfer listener and upload filter are changed for the length of each
 * upload and reset afterwards, so no upload leaves its own settings behind for the next one.
 */
class SshjSftpChannel(
  sshConnection : SshjSshConnection,
  channel : Channel,
  private val sftp : SFTPClient,
) : SshjSshChannel(sshConnection, channel),
    SftpChannel {
  /**
   * The shorter overloads end here, with no filter and, unless asked, no executable-bit handling.
   * Logging and the wrapping of failures happen inside the progress-tracker scope.
   */
  override fun uploadFileOrDir(
    file : File, remoteDir : String, relativePath : String,
    progressTracker : SftpProgressTracker?,
    filesFilter : Predicate<File>?,
    persistExecutableBit : Boolean,
  ) {
    // Parent of the uploaded file or folder, used as the base directory for progress reporting
    val parentFile : File = file.parentFile ?: File("/")
    // Progress is reported relative to the parent of the uploaded item. A file with no parent is
    // measured from the filesystem root.
    runWithProgressTracker(parentFile, progressTracker) {
      val absolutePath = file.absolutePath
      try {
        // Trailing slashes on remoteDir are trimmed before joining, so remoteDir "/" with
        // relativePath "src/a.txt" gives "/src/a.txt" and "/home/u/" gives "/home/u/src/a.txt".
        val canonicalized : String = FileUtil.toCanonicalPath("${remoteDir.trimEnd('/')}/$relativePath", '/')
        // A directory upload targets the canonical path itself. A file upload targets its parent,
        // so "/home/u/src/a.txt" yields "/home/u/src".
        val dir = when {
          file.isDirectory -> canonicalized
          else -> PathUtil.getParentPath(canonicalized)
        }

        // The remote directory chain is prepared before the put, so the transfer never writes into
        // a missing parent.
        createDirectories(dir)

        if (filesFilter != null) {
          // The filter stays installed on the shared transfer object only until the finally block
          // below removes it.
          sftp.fileTransfer.setUploadFilter { filterUploadFile(filesFilter, progressTracker, it) }
        }

        // For a directory, sshj walks the local tree and consults the upload filter for each
        // entry.
        sftp.put(FileSystemFile(file), canonicalized)

        if (persistExecutableBit) {
          // This runs after the put, because addExecutableBit stats the remote file, which must
          // already exist.
          addExecutableBit(file, canonicalized)
        }
      }
      catch (e : SFTPException) {
        val errorMessage = "File $absolutePath: ${e.message}"

        // A missing file is logged at info and a permission problem at warn, both without a stack
        // trace unless debug logging is on. Any other status is logged at warn with the trace.
        when (e.statusCode) {
          Response.StatusCode.NO_SUCH_FILE -> {
            if (SSHJ_LOG.isDebugEnabled) {
              SSHJ_LOG.debug(errorMessage, e)
            }
            SSHJ_LOG.info(errorMessage)
          }
          Response.StatusCode.PERMISSION_DENIED -> {
            if (SSHJ_LOG.isDebugEnabled) {
              SSHJ_LOG.debug(errorMessage, e)
            }
            SSHJ_LOG.warn(errorMessage)
          }

          else -> {
            SSHJ_LOG.warn(errorMessage, e)
          }
        }

        // The SFTP status code is carried over, so callers can tell NO_SUCH_FILE from
        // PERMISSION_DENIED.
        throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
      }
      catch (e : IOException) {
        val errorMessage = "File $absolutePath: ${e.message}"
        SSHJ_LOG.warn(errorMessage, e)
        throw SftpChannelException.create(-1, errorMessage, e)
      }
      finally {
        // A failed upload must not leave its filter on the shared transfer object for later uploads.
        sftp.fileTransfer.setUploadFilter(null)
      }
    }
  }

  /**
   * Only the owner-execute bit is added. The remote attributes are read first, and setattr is
   * skipped when the bit is already present. Otherwise times, size, type and uid/gid are copied
   * unchanged from the stat result along with the widened permission set.
   */
  private fun addExecutableBit(file : File, remoteFileName : String) {
    if (shouldSkipExecutableBit(file)) {
      return
    }

    val fileAttributes = sftp.stat(remoteFileName)
    if (!fileAttributes.permissions.contains(FilePermission.USR_X)) {
      // The set keeps the existing permissions in their order and then adds USR_X. Adding a
      // duplicate would leave the set unchanged.
      val permissions = LinkedHashSet<FilePermission>().apply {
        addAll(fileAttributes.permissions)
        add(FilePermission.USR_X)
      }

      val attributes = FileAttributes.Builder()
        .withAtimeMtime(fileAttributes.atime, fileAttributes.mtime)
        .withPermissions(permissions)
        .withSize(fileAttributes.size)
        .withType(fileAttributes.type)
        .withUIDGID(fileAttributes.uid, fileAttributes.gid)
        .build()

      sftp.setattr(remoteFileName, attributes)
    }
  }

  /**
   * Same upload as the full overload, with the executable bit left as the server sets it.
   */
  override fun uploadFileOrDir(
    file : File, remoteDir : String, relativePath : String,
    progressTracker : SftpProgressTracker?,
    filesFilter : Predicate<File>?,
  ) {
    uploadFileOrDir(file, remoteDir, relativePath, progressTracker, filesFilter, persistExecutableBit = false)
  }

  /**
   * Same upload with no file filter, so every file in the tree is sent.
   */
  override fun uploadFileOrDir(
    file : File, remoteDir : String, relativePath : String,
    progressTracker : SftpProgressTracker?,
  ) {
    uploadFileOrDir(file, remoteDir, relativePath, progressTracker, null)
  }

  /**
   * The local target is handed to sshj as a PatchedFileSystemFile. Errors name the remote path and
   * are logged by status in the same way as uploads.
   */
  override fun downloadFileOrDir(remotePath : String, localPath : String) {
    try {
      sftp.fileTransfer.download(remotePath, PatchedFileSystemFile(localPath))
    }
    catch (e : SFTPException) {
      val errorMessage = "File $remotePath: ${e.message}"

      when (e.statusCode) {
        Response.StatusCode.NO_SUCH_FILE -> {
          if (SSHJ_LOG.isDebugEnabled) {
            SSHJ_LOG.debug(errorMessage, e)
          }
          SSHJ_LOG.info(errorMessage)
        }
        Response.StatusCode.PERMISSION_DENIED -> {
          if (SSHJ_LOG.isDebugEnabled) {
            SSHJ_LOG.debug(errorMessage, e)
          }
          SSHJ_LOG.warn(errorMessage)
        }

        else -> {
          SSHJ_LOG.warn(errorMessage, e)
        }
      }

      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $remotePath: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  /**
   * Every listed entry must carry attributes, because the non-null assertion throws for an entry
   * without them.
   */
  override fun ls(path : String) : List<SftpChannel.FileInfo> {
    try {
      return sftp.ls(path).map { remoteResourceInfo ->
        SftpChannel.FileInfo(remoteResourceInfo.name, toSftpAttrs(remoteResourceInfo.attributes!!))
      }
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun inputStream(path : String) : InputStream {
    try {
      // The file is opened read-only, so opening a missing path fails here with NO_SUCH_FILE
      // rather than on the first read.
      val remoteFile = sftp.open(path, EnumSet.of(OpenMode.READ))

      // The wrapper receives the open remote file handle as well as its stream.
      return RemoteFileInputStreamWrapper(remoteFile, remoteFile.RemoteFileInputStream())
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun outputStream(path : String, append : Boolean) : OutputStream {
    try {
      // CREAT creates a missing file. With append false, TRUNC empties an existing file before
      // writing; with append true, APPEND keeps its contents.
      val openModes = EnumSet.of(
        OpenMode.CREAT,
        OpenMode.WRITE,
        when {
          append -> OpenMode.APPEND
          else -> OpenMode.TRUNC
        }
      )
      // The match is case-insensitive on the server's version string. For example, "OpenSSH_…"
      // gives 131072 bytes, "dropbear…" gives 4096, and anything else gives 65536.
      val serverVersion = sshConnection.sshjBackend.transport.serverVersion.lowercase(Locale.ROOT)
      val bufferSize = when {
        serverVersion.contains("openssh") -> SFTP_INCREASED_REMOTE_FILE_OUTPUT_STREAM_BUFFER_SIZE
        serverVersion.contains("dropbear") -> SFTP_REDUCED_REMOTE_FILE_OUTPUT_STREAM_BUFFER_SIZE
        else -> SFTP_REMOTE_FILE_OUTPUT_STREAM_BUFFER_SIZE
      }

      val remoteFile = sftp.open(path, openModes)
      // The stream starts writing at offset 0 of the opened handle. The buffer size is passed to
      // the wrapper rather than to this stream.
      val fileOutputStream = remoteFile.RemoteFileOutputStream(0, 50)
      return RemoteFileOutputStreamWrapper(remoteFile, fileOutputStream, bufferSize)
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun mkdir(path : String) {
    try {
      sftp.mkdir(path)
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun lstat(path : String) : SftpChannel.Attrs {
    try {
      return toSftpAttrs(sftp.lstat(path))
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun stat(path : String) : SftpChannel.Attrs {
    try {
      return toSftpAttrs(sftp.stat(path))
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun rename(oldPath : String, newPath : String) {
    try {
      sftp.rename(oldPath, newPath)
    }
    catch (e : SFTPException) {
      val errorMessage = "File $oldPath: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $oldPath: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun rm(path : String) {
    try {
      sftp.rm(path)
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun rmdir(path : String) {
    try {
      sftp.rmdir(path)
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  /**
   * Permissions, size, uid/gid and access/modification times are taken from attrs. No file type is
   * set, unlike in addExecutableBit.
   */
  override fun setAttr(path : String, attrs : SftpChannel.Attrs) {
    try {
      val attributes = FileAttributes.Builder()
        .withPermissions(attrs.permissions)
        .withSize(attrs.size)
        .withUIDGID(attrs.uid, attrs.gid)
        .withAtimeMtime(attrs.atime, attrs.mtime)
        .build()
      sftp.setattr(path, attributes)
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun readlink(path : String) : String {
    try {
      return sftp.readlink(path)
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  override fun canonicalize(path : String) : String {
    try {
      return sftp.canonicalize(path)
    }
    catch (e : SFTPException) {
      val errorMessage = "File $path: ${e.message}"
      throw SftpChannelException.create(e.statusCode.code, errorMessage, e)
    }
    catch (e : IOException) {
      val errorMessage = "File $path: ${e.message}"
      SSHJ_LOG.warn(errorMessage, e)
      throw SftpChannelException.create(-1, errorMessage, e)
    }
  }

  /**
   * The server resolves the empty path to its current directory. The result is computed once, on
   * first access, and cached. Failures are not converted to SftpChannelException here.
   */
  override val home : String by lazy { sftp.canonicalize("") }

  override fun file(path : String) : RemoteFileObject {
    // Each remote file object shares this channel's sftp client and is labelled with this
    // channel's string form.
    return SshjRemoteFileObject(sftp, path, toString())
  }

  override fun nonExistentFile(path : String) : RemoteFileObject {
    // This is the same as file, with the extra constructor flag set to true.
    return SshjRemoteFileObject(sftp, path, toString(), true)
  }

  /**
   * The finally block restores whatever listener was installed before, even if the handler throws.
   * Nested calls therefore unwind correctly, and a null tracker leaves no listener during the
   * handler.
   */
  private fun <T> runWithProgressTracker(
    baseDirectory : File,
    progressTracker : SftpProgressTracker?,
    handler : () -> T,
  ) : T {
    // The previous transfer listener is restored after the handler has run
    val transferListener = sftp.fileTransfer.transferListener
    try {
      sftp.fileTransfer.setTransferListener(if (progressTracker != null) ProgressTrackerListener(baseDirectory, progressTracker) else null)
      return handler()
    }
    finally {
      sftp.fileTransfer.setTransferListener(transferListener)
    }
  }

  companion object {
    /**
     * Directories, other non-regular files and files that are not locally executable are skipped.
     * Only executable regular files get USR_X remotely.
     */
    fun shouldSkipExecutableBit(file : File) : Boolean {
      return !file.isFile || !file.canExecute()
    }

    /**
     * 128 * 512 = 65536 bytes is the default, 4 * 1024 = 4096 is used for Dropbear, and 256 * 512
     * = 131072 is used for OpenSSH.
     */
    private const val SFTP_REMOTE_FILE_OUTPUT_STREAM_BUFFER_SIZE : Int = 128 * 512
    private const val SFTP_REDUCED_REMOTE_FILE_OUTPUT_STREAM_BUFFER_SIZE : Int = 4 * 1024
    private const val SFTP_INCREASED_REMOTE_FILE_OUTPUT_STREAM_BUFFER_SIZE : Int = 256 * 512

    /**
     * Only FileSystemFile sources are tested against the predicate. Any other LocalSourceFile
     * passes unconditionally. A rejected file is reported to the tracker, when there is one, and
     * is then left out of the transfer.
     */
    private fun filterUploadFile(predicate : Predicate<File>, tracker : SftpProgressTracker?, file : LocalSourceFile) : Boolean {
      if (file is FileSystemFile) {
        val localFile = file.file
        val accepted = predicate.test(localFile)
        if (!accepted && tracker != null) {
          tracker.onFileIgnored(localFile)
        }
        return accepted
      }
      return true
    }
  }
}
