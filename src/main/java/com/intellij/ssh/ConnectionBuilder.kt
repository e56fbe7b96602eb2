/*
 * Builds SSH connections to one host in a fluent style: each with* call records a setting and
 * returns the same builder. Nothing is opened until checkCanAuthenticate, openSftpChannel or
 * ExecBuilder.execute. Each of these recomputes the effective config from the recorded settings,
 * wraps it in a SessionConfig and asks SshConnectionService for the connection of that config's
 * user, host and port. Settings changed after one call therefore take effect on the next.
 * ExecBuilder adds the command, PTY and wrapper settings on top of the same path.
 */
package com.intellij.ssh

import com.intellij.execution.CommandLineUtil
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.channels.ExecChannel
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.channels.SshChannel
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.config.SshConnectionConfigService
import com.intellij.ssh.impl.SshConnection
import com.intellij.ssh.interaction.SshPasswordProvider
import com.intellij.ssh.process.SshExecProcess
import com.intellij.util.EventDispatcher
import java.nio.file.Path
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Connections to [host] (a name or an ssh_config alias): the effective config is ssh_config (when parsed) changed by
 * each modifier in turn, and sessions come from the pool of [SshConnectionService].
 */
class ConnectionBuilder(val host: String) {
  /**
   * The default answers every passphrase, password and keyboard-interactive prompt with null.
   */
  private var passwordProvider: SshPasswordProvider = NoPasswordProvider
  private var progressIndicator: ProgressIndicator? = null
  /**
   * Applied in the order added, so a later modifier sees, and can overwrite, what an earlier one
   * set, including a timeout from withConnectionTimeout.
   */
  private val configModifiers = mutableListOf<(SshConnectionConfig) -> SshConnectionConfig>()
  private var parseOpenSshConfig = false
  private var disconnectTrigger: EventDispatcher<ForceDisconnectListener>? = null

  fun withSshPasswordProvider(provider: SshPasswordProvider): ConnectionBuilder = also { passwordProvider = provider }

  fun withProgressIndicator(indicator: ProgressIndicator?): ConnectionBuilder = also { progressIndicator = indicator }

  fun withSshConnectionConfig(modifier: (SshConnectionConfig) -> SshConnectionConfig): ConnectionBuilder =
    also { configModifiers += modifier }

  fun withParsingOpenSSHConfig(value: Boolean): ConnectionBuilder = also { parseOpenSshConfig = value }

  fun withDisconnectTrigger(trigger: EventDispatcher<ForceDisconnectListener>): ConnectionBuilder = also { disconnectTrigger = trigger }

  /**
   * The timeout is converted to milliseconds, e.g. 2 MINUTES gives a 120000 ms connect timeout.
   * Because it is just another modifier, a later modifier or a positive timeoutInSeconds at open
   * time overrides it.
   */
  fun withConnectionTimeout(timeout: Long, unit: TimeUnit): ConnectionBuilder =
    withSshConnectionConfig { it.copy(connectTimeout = Duration.ofMillis(unit.toMillis(timeout))) }

  /**
   * Recomputed on every read with nothing cached, so each use sees the builder's current settings.
   */
  val connectionConfig: SshConnectionConfig
    get() = SshConnectionConfigService.instance.get(host, parseOpenSshConfig, configModifiers)

  /** user@host:port of the effective config. */
  val userHostPort: String
    get() = connectionConfig.let { "${it.user}@${it.host}:${it.port}" }

  private fun sessionConfig(timeoutInSeconds: Int): SessionConfig {
    var config = connectionConfig
    // A positive value wins over whatever the modifiers set, e.g. 30 gives 30 seconds; 0 or a
    // negative value keeps the config's own timeout.
    if (timeoutInSeconds > 0) config = config.copy(connectTimeout = Duration.ofSeconds(timeoutInSeconds.toLong()))
    return SessionConfig(host, config, passwordProvider, progressIndicator, SshBackendLibrary.get(), disconnectTrigger)
  }

  /**
   * The lookup takes the effective user, host and port rather than the alias held in host.
   */
  private fun connection(sessionConfig: SessionConfig): SshConnection = sessionConfig.connectionConfig.let {
    SshConnectionService.getInstance().getConnection(it.user, it.host, it.port)
  }

  /** Whether a session authenticates; with [addToPool] the session stays in the pool for later channels. */
  fun checkCanAuthenticate(addToPool: Boolean): Boolean = sessionConfig(0).let { connection(it).checkCanAuthenticate(it, addToPool) }

  /**
   * Shared by openSftpChannel and ExecBuilder.execute; creator picks the channel kind from the
   * session's factory.
   */
  internal fun <C : SshChannel> openChannel(timeoutInSeconds: Int, creator: (SshSessionChannelFactory) -> C): C =
    sessionConfig(timeoutInSeconds).let { connection(it).openChannel(it, creator) }

  fun execBuilder(command: String): ExecBuilder = ExecBuilder(this, command)

  /**
   * JvmOverloads gives Java callers a no-argument form that uses the config's timeout.
   */
  @JvmOverloads
  fun openSftpChannel(timeoutInSeconds: Int = 0): SftpChannel = openChannel(timeoutInSeconds) { it.sftpChannel(SftpChannelConfig()) }
}

/** Puts itself between an exec channel and its process, e.g. to answer sudo's prompt. */
fun interface ExecChannelWrapperFactory {
  fun wrap(channel: ExecChannel, channelConfig: ExecChannelConfig): ExecChannel
}

/** A remote command to run on a channel of a pooled session. */
class ExecBuilder internal constructor(private val connectionBuilder: ConnectionBuilder, val command: String) {
  private var allocatePty = false
  private var wrapperFactory: ExecChannelWrapperFactory? = null

  fun withAllocatePty(value: Boolean): ExecBuilder = also { allocatePty = value }

  fun withExecChannelWrapperFactory(factory: ExecChannelWrapperFactory): ExecBuilder = also { wrapperFactory = factory }

  /** Starts the command; [timeoutInSeconds] bounds connecting (0: the config's timeout). */
  @JvmOverloads
  @Throws(SshException::class)
  fun execute(timeoutInSeconds: Int = 0, redirectErrorStream: Boolean = false): SshExecProcess {
    // The PTY flag and redirectErrorStream travel in the channel config, which is also passed to
    // the wrapper factory.
    val channelConfig = ExecChannelConfig(command, allocatePty, redirectErrorStream)
    val channel = connectionBuilder.openChannel(timeoutInSeconds) { it.execChannel(channelConfig) }
    // Without a wrapper factory the process reads and writes the raw exec channel.
    return SshExecProcess(wrapperFactory?.wrap(channel, channelConfig) ?: channel)
  }
}

/** One argument quoted for the remote POSIX shell. */
fun escapeValue(value: String): String = CommandLineUtil.posixQuote(value)

/**
 * The receiver's credentials are not read; the answer depends only on the registry flag.
 */
internal fun RemoteCredentials.shouldUseOpenSshConfig(): Boolean = Registry.`is`("ssh.use.openssh.config")

/** Answers no question: each secret is unknown. */
private object NoPasswordProvider : SshPasswordProvider {
  override fun getKeyPassphrase(keyPath: Path, indicator: ProgressIndicator?): String? = null

  override fun getUnixPassword(indicator: ProgressIndicator?): String? = null

  override fun getKeyboardInteractive(name: String, instruction: String, prompts: Array<String>, echo: BooleanArray,
                                      indicator: ProgressIndicator?): Array<String>? = null
}
