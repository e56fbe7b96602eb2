package com.intellij.ssh.channels

import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpProgressTracker
import com.intellij.ssh.SshSession
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import java.util.function.Predicate
import net.schmizz.sshj.xfer.FilePermission

/** A channel of an SSH session. */
interface SshChannel : AutoCloseable {
  val session: SshSession

  fun isConnected(): Boolean

  override fun close()
}

/** A remote command: its stdin, stdout, stderr and exit status. */
interface ExecChannel : SshChannel {
  val inputStream: InputStream
  val errorStream: InputStream
  val outputStream: OutputStream

  /** The exit status once the command has ended; null before, or when a signal ended it. */
  val exitStatus: Int?

  /** Waits until the channel closes; false on timeout. */
  fun join(timeout: Long, unit: TimeUnit): Boolean
}

/** An interactive shell. */
interface ShellChannel : SshChannel {
  val inputStream: InputStream
  val outputStream: OutputStream
}

/** File operations over SFTP. */
interface SftpChannel : SshChannel {
  data class Attrs(val permissions: Set<FilePermission>, val size: Long, val uid: Int, val gid: Int, val atime: Long, val mtime: Long)

  data class FileInfo(val name: String, val attrs: Attrs)

  fun uploadFileOrDir(file: File, remoteDir: String, relativePath: String, progressTracker: SftpProgressTracker?,
                      filesFilter: Predicate<File>?, persistExecutableBit: Boolean)

  fun uploadFileOrDir(file: File, remoteDir: String, relativePath: String, progressTracker: SftpProgressTracker?,
                      filesFilter: Predicate<File>?)

  fun uploadFileOrDir(file: File, remoteDir: String, relativePath: String, progressTracker: SftpProgressTracker?)

  fun downloadFileOrDir(remotePath: String, localPath: String)

  fun ls(path: String): List<FileInfo>

  fun inputStream(path: String): InputStream

  fun outputStream(path: String, append: Boolean): OutputStream

  fun mkdir(path: String)

  fun lstat(path: String): Attrs

  fun stat(path: String): Attrs

  fun rename(oldPath: String, newPath: String)

  fun rm(path: String)

  fun rmdir(path: String)

  fun setAttr(path: String, attrs: Attrs)

  fun readlink(path: String): String

  fun canonicalize(path: String): String

  val home: String

  fun file(path: String): RemoteFileObject

  fun nonExistentFile(path: String): RemoteFileObject
}
