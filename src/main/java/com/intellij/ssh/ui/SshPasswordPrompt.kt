package com.intellij.ssh.ui

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.nio.file.Path
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/** Asks the user for the secrets of an SSH login. */
interface SshPasswordPrompt {
  /**
   * The answer to [request]: the text entered, null when the user skipped the question; throws
   * AuthFailSshTransportException when the login is cancelled.
   */
  fun handleRequest(project: Project?, request: Request): String?

  data class UserHostPort(val user: String, val host: String, val port: Int) {
    override fun toString(): String = "$user@$host:$port"
  }

  /**
   * One question about the login to [userHostPort]. The answerer sets [result] (null: cancelled, "": skipped) and
   * then counts [latch] down.
   */
  abstract class Request(val userHostPort: UserHostPort, val progressIndicator: ProgressIndicator?) {
    val latch: CountDownLatch = CountDownLatch(1)
    val result: AtomicReference<String?> = AtomicReference(null)

    class Password(userHostPort: UserHostPort, progressIndicator: ProgressIndicator?) : Request(userHostPort, progressIndicator)

    class Key(userHostPort: UserHostPort, val keyFilePath: Path, progressIndicator: ProgressIndicator?)
      : Request(userHostPort, progressIndicator)

    class KeyboardInteractive(userHostPort: UserHostPort, val prompt: String, val visible: Boolean, progressIndicator: ProgressIndicator?)
      : Request(userHostPort, progressIndicator)

    /** The login to [userHostPort] has ended; no more questions come. */
    class Done(userHostPort: UserHostPort) : Request(userHostPort, null)

    override fun toString(): String = "${javaClass.simpleName}($userHostPort)"
  }
}
