package com.intellij.ssh.process

import com.intellij.ssh.SshSession
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SshChannel
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.TimeUnit

/** A process that runs on a channel of an SSH session. */
abstract class SshProcess<C : SshChannel>(val channel: C) : Process() {
  val session: SshSession
    get() = channel.session
}

/** A remote command as a [Process]: its streams are the channel's; it ends when the channel closes. */
class SshExecProcess(channel: ExecChannel) : SshProcess<ExecChannel>(channel) {
  override fun getOutputStream(): OutputStream = channel.outputStream

  override fun getInputStream(): InputStream = channel.inputStream

  override fun getErrorStream(): InputStream = channel.errorStream

  override fun waitFor(): Int {
    while (!channel.join(1, TimeUnit.SECONDS)) {
      if (Thread.interrupted()) throw InterruptedException()
    }
    return exitValue()
  }

  override fun waitFor(timeout: Long, unit: TimeUnit): Boolean = channel.join(timeout, unit)

  /** The exit status; -1 when the command ended without one (a signal or a lost connection). */
  override fun exitValue(): Int {
    if (channel.isConnected()) throw IllegalThreadStateException("The remote process has not exited")
    return channel.exitStatus ?: -1
  }

  override fun isAlive(): Boolean = channel.isConnected()

  override fun destroy() = channel.close()
}
