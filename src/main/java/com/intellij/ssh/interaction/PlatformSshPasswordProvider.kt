package com.intellij.ssh.interaction

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.ui.SshPasswordPrompt
import com.intellij.ssh.ui.SshPasswordPrompt.Request
import java.nio.file.Path

/** The secrets stored in [credentials] first; then, when dialogs are allowed, what [prompt] asks the user. */
class PlatformSshPasswordProvider(
  private val credentials: RemoteCredentials,
  private val allowDialogs: Boolean,
  private val prompt: SshPasswordPrompt?,
) : SshPasswordProvider {
  private val userHostPort get() = SshPasswordPrompt.UserHostPort(credentials.userName, credentials.host, credentials.port)

  private fun ask(request: Request): String? = if (allowDialogs && prompt != null) prompt.handleRequest(null, request) else null

  override fun getKeyPassphrase(keyPath: Path, indicator: ProgressIndicator?): String? =
    credentials.passphrase ?: ask(Request.Key(userHostPort, keyPath, indicator))

  override fun getUnixPassword(indicator: ProgressIndicator?): String? =
    credentials.password ?: ask(Request.Password(userHostPort, indicator))

  /** A hidden prompt that asks for the password gets the stored password; any other prompt is asked. */
  override fun getKeyboardInteractive(name: String, instruction: String, prompts: Array<String>, echo: BooleanArray,
                                      indicator: ProgressIndicator?): Array<String>? =
    Array(prompts.size) { i ->
      val stored = credentials.password.takeIf { !echo[i] && prompts[i].contains("password", ignoreCase = true) }
      stored ?: ask(Request.KeyboardInteractive(userHostPort, prompts[i], echo[i], indicator)) ?: return null
    }
}
