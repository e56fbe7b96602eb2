package com.intellij.ssh.interaction

import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Path

/** Supplies the secrets that authentication asks for; null when there is none. */
interface SshPasswordProvider {
  fun getKeyPassphrase(keyPath: Path, indicator: ProgressIndicator?): String?

  fun getUnixPassword(indicator: ProgressIndicator?): String?

  fun getKeyboardInteractive(name: String, instruction: String, prompts: Array<String>, echo: BooleanArray,
                             indicator: ProgressIndicator?): Array<String>?
}
