package com.intellij.ssh

import com.intellij.ssh.channels.ExecChannel

/**
 * Answers sudo's prompt before the process is handed out. The prompt and sudo's success boundary come on stderr,
 * or on stdout with a PTY or a merged stderr; the process reads that stream from after the boundary. When sudo
 * refuses, the channel is closed and starting the process fails.
 */
internal class SudoChannelWrapperFactory(private val sudoBundle: ProcessBuilder.SudoBundle) : ExecChannelWrapperFactory {
  override fun wrap(channel: ExecChannel, channelConfig: ExecChannelConfig): ExecChannel {
    val promptOnStdout = channelConfig.isPty || channelConfig.redirectErrorStream
    val result = SudoPromptFiniteStateMachine(channel.outputStream, if (promptOnStdout) channel.inputStream else channel.errorStream,
                                              channelConfig.isPty, sudoBundle.runViaSudoInfo, sudoBundle.passwordProvider).doWork()
    if (!result.success) {
      channel.close()
      throw SshException("sudo authentication failed", null)
    }
    return object : ExecChannel by channel {
      override val inputStream = if (promptOnStdout) result.inputStream else channel.inputStream
      override val errorStream = if (promptOnStdout) channel.errorStream else result.inputStream
    }
  }
}
