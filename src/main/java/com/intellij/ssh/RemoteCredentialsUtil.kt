/*
 * Turns remote credentials into SSH connection builders, turns a GeneralCommandLine into one
 * remote shell command, and checks whether a connection can authenticate within a time limit.
 * connectionBuilder sets up the password provider, progress indicator, config adjustment and
 * OpenSSH config parsing, and both toExecBuilder and checkConnection start from a builder like
 * that. toExecBuilder builds the command text in a fixed order: escaped arguments, environment,
 * input redirection, sudo wrapping and finally a directory change. checkConnection runs a fast
 * credentials validation, spends the rest of the time budget on an authentication attempt in the
 * background, and forces a disconnect if the wait is cancelled.
 */
@file:JvmName("RemoteCredentialsUtil")

package com.intellij.ssh

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.ide.IdeCoreBundle
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import com.intellij.openapi.project.Project
import com.intellij.remote.BaseRemoteProcessHandler
import com.intellij.remote.RemoteCredentials
import com.intellij.remote.RemoteFile
import com.intellij.ssh.config.RemoteCredentialsSshConnectionConfig
import com.intellij.ssh.config.SshConnectionConfig
import com.intellij.ssh.config.unified.SshCredentialsVerifier
import com.intellij.ssh.interaction.PlatformSshPasswordProvider
import com.intellij.ssh.process.addEnvCommand
import com.intellij.ssh.process.SshProcess
import com.intellij.ssh.ui.SshPasswordPrompt
import com.intellij.ssh.ui.SshUiService
import com.intellij.util.EventDispatcher
import com.intellij.util.getApplication
import com.intellij.util.text.nullize
import org.jetbrains.annotations.ApiStatus
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

private const val JETBRAINS_REMOTE_RUN = "JETBRAINS_REMOTE_RUN"

@ApiStatus.Internal
@JvmOverloads
fun RemoteCredentials.connectionBuilder(
  project: Project? = null,
  progressIndicator: ProgressIndicator? = null,
  allowDialogs: Boolean = true,
  passwordPrompt: SshPasswordPrompt? = null
): ConnectionBuilder {
  // Each call creates a new PlatformSshPasswordProvider bound to these credentials, and the config
  // lambda hands both the credentials and the current config to
  // RemoteCredentialsSshConnectionConfig.
  return ConnectionBuilder(host)
    .withSshPasswordProvider(PlatformSshPasswordProvider(this, allowDialogs, passwordPrompt))
    .withProgressIndicator(progressIndicator)
    .withSshConnectionConfig { cfg ->
      RemoteCredentialsSshConnectionConfig.changeSshConnectionConfig(this, cfg)
    }
    .withParsingOpenSSHConfig(shouldUseOpenSshConfig())
}

fun ConnectionBuilder.processBuilder(commandLine: GeneralCommandLine): ProcessBuilder =
  ProcessBuilder(this, commandLine)

internal fun ConnectionBuilder.toExecBuilder(
  commandLine: GeneralCommandLine,
  changeDir: Boolean,
  runViaSudoInfo: RunViaSudoInfo?,
  allocatePty: Boolean
): ExecBuilder {
  // This writes into the caller's command line, and it is done before addEnvCommand is given that
  // command line.
  commandLine.environment[JETBRAINS_REMOTE_RUN] = "1"

  var command = commandLineText(commandLine)
  // A Windows-style executable path skips the environment prefix and the sudo wrapping, but
  // redirection and the directory change still use POSIX quoting.
  val isWindowsPath = RemoteFile.isWindowsPath(commandLine.exePath)

  if (!isWindowsPath) {
    command = addEnvCommand(commandLine, command)
  }
  commandLine.inputFile?.let {
    command += " < ${com.intellij.execution.CommandLineUtil.posixQuote(it.toRemotePath(isWindowsPath))}"
  }

  // Sudo wraps the whole command built so far, so the environment prefix and the "< file"
  // redirection end up inside sudo's sh -c string.
  if (!isWindowsPath && runViaSudoInfo !== null) {
    command = runViaSudoInfo.patchCommand(command)
  }

  // The cd is added last, outside the sudo wrapper, so it runs as the login user; "ls" with a work
  // directory becomes "cd <quoted dir>; exec ls". If changeDir is false, the work directory is
  // ignored.
  commandLine.workDirectory?.let {
    if (changeDir) {
      command = "cd " + com.intellij.execution.CommandLineUtil.posixQuote(it.toRemotePath(isWindowsPath)) + "; exec " + command
    }
  }

  return execBuilder(command).withAllocatePty(allocatePty)
}

private fun File.toRemotePath(isWindowsPath: Boolean): String =
  RemoteFile(this.path, isWindowsPath).path

private fun commandLineText(commandLine: GeneralCommandLine): String {
  // Only an explicit true skips escaping; null or false escapes each element of
  // getCommandLineList(null) and joins them with spaces.
  if (commandLine.getUserData(Ssh.DO_NOT_ESCAPE_CMD_ARGS) == true) {
    return commandLine.commandLineString
  }
  else {
    return commandLine.getCommandLineList(null).joinToString(" ") { escapeValue(it) }
  }
}

private fun SshProcess<*>.resolveSudoPassword(): String? {
  val user = session.userName
  val host = session.host
  val target = "ssh://$user@${host}:${session.port}"
  val credentials = CredentialAttributes(BaseRemoteProcessHandler::class.java, target)
  // First, look in the PasswordSafe
  PasswordSafe.instance.get(credentials)?.nonEmptyPassword()?.let { rootPwd -> return rootPwd }

  val promptResult = SshUiService.getInstance().askCredentials(
    null, SshBundle.message("dialog.title.enter.root.password"),
    SshBundle.message("label.sudo.password.for.host", host), credentials, false, false, false, null)
  return promptResult?.credentials?.nonEmptyPassword()
}

private fun Credentials.nonEmptyPassword(): String? {
  return passwordAsString.nullize()
}

@Suppress("UnstableApiUsage")
@Throws(TimeoutException::class, ProcessCanceledException::class, RuntimeException::class)
@ApiStatus.Experimental
fun RemoteCredentials.checkConnection(
  timeout: Duration,
  progressIndicator: ProgressIndicator?,
  sshPasswordPrompt: SshPasswordPrompt? = null,
  allowDialogs: Boolean = true,
): Boolean {
  // The call blocks until the check finishes, so it must not run on the dispatch thread.
  getApplication().assertIsNonDispatchThread()

  // The deadline is fixed before validation, so validation time is subtracted: with a 10 s timeout
  // and 3 s spent validating, the connection timeout is 7000 ms.
  val deadline = System.currentTimeMillis() + timeout.toMillis()

  SshCredentialsVerifier.validate(SshCredentialsVerifier.ValidationMode.WITHOUT_SLOW_KEY_CHECKS, this,
                                  timeout.toMillis(),
                                  SshBackendLibrary.get())?.let {
    throw RuntimeException(it.errorMessage)
  }

  val remainingTime = (deadline - System.currentTimeMillis())
  if (remainingTime <= 0) {
    throw TimeoutException("Timeout occurred during credentials check")
  }

  // The same dispatcher is the builder's disconnect trigger, so firing forceDisconnect through its
  // multicaster reaches the connection.
  val listener = EventDispatcher.create(ForceDisconnectListener::class.java)
  var builder = this@checkConnection.connectionBuilder(progressIndicator = progressIndicator, allowDialogs = allowDialogs, passwordPrompt = sshPasswordPrompt)
    .withDisconnectTrigger(listener)
    .withConnectionTimeout(remainingTime, TimeUnit.MILLISECONDS)
  // This is added after connectionBuilder's own config lambda.
  if (!allowDialogs) {
    builder = builder.withSshConnectionConfig { declineHostKeyVerifierDialogs(it) }
  }
  progressIndicator?.let {
    it.text = IdeCoreBundle.message("progress.message.connecting.to", builder.userHostPort)
  }

  // The attempt runs on the common pool, so this thread can keep checking the indicator for
  // cancellation while it waits.
  val future = CompletableFuture.supplyAsync { canAuthenticate(builder) }
  try {
    @Suppress("DEPRECATION")
    return ProgressIndicatorUtils.awaitWithCheckCanceled(future, progressIndicator)
  }
  catch (pce: ProcessCanceledException) {
    // Cancelling the wait does not stop the future, so the connection is forced to disconnect
    // before the exception is rethrown.
    listener.multicaster.forceDisconnect()
    throw pce
  }
}

// Keeps the host key verifier from prompting the user when dialogs are not allowed
private fun declineHostKeyVerifierDialogs(cfg: SshConnectionConfig): SshConnectionConfig {
  // Only an OpenSshLikeHostKeyVerifier is rebuilt, with the same known-hosts files and settings;
  // any other verifier is kept unchanged.
  return cfg.copy(hostKeyVerifier = if (cfg.hostKeyVerifier is OpenSshLikeHostKeyVerifier) {
                    OpenSshLikeHostKeyVerifier(cfg.hostKeyVerifier.knownHostsFiles, cfg.hostKeyVerifier.strictHostKeyChecking,
                                               cfg.hostKeyVerifier.hashKnownHosts, allowPrompt = false)
                  } else {
                    cfg.hostKeyVerifier
                  })
}

private fun canAuthenticate(connectionBuilder: ConnectionBuilder) = connectionBuilder.checkCanAuthenticate(true)
