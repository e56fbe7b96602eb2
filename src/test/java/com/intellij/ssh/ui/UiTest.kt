package com.intellij.ssh.ui

import org.junit.jupiter.api.Assertions.fail
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.Assumptions.assumeTrue
import java.awt.Component
import java.awt.Container
import java.awt.GraphicsEnvironment
import java.awt.Window
import javax.swing.AbstractButton
import javax.swing.JDialog
import javax.swing.SwingUtilities

/**
 * Helpers of the SSH UI tests, which run under a real display (.ci/run starts Xvfb); those that log in use the sshd
 * of `.ci/start-sshd`, described by its DEVTOOLS_SSH_* variables.
 */
object UiTest {
  fun assumeDisplay() = assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display")

  fun env(name: String): String = System.getenv("DEVTOOLS_SSH_$name") ?: ""

  fun assumeServer() {
    assumeDisplay()
    assumeTrue(env("HOST").isNotEmpty(), "needs the sshd of .ci/start-sshd")
  }

  /** The showing dialog whose title starts with [title]. */
  fun dialog(title: String): JDialog = waitFor("the dialog '$title'") {
    Window.getWindows().filterIsInstance<JDialog>().lastOrNull { it.isShowing && it.title.orEmpty().startsWith(title) }
  }

  fun Container.button(text: String): AbstractButton = all<AbstractButton>().single { it.text == text }

  fun <R> edt(block: () -> R): R {
    var result: Result<R>? = null
    SwingUtilities.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
  }

  /** Polls on the event thread until [find] gives a value. */
  fun <R : Any> waitFor(what: String, seconds: Int = 20, find: () -> R?): R {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < deadline) {
      edt(find)?.let { return it }
      Thread.sleep(50)
    }
    fail<Unit>("timed out waiting for $what")
    error("unreachable")
  }

  fun Container.descendants(): List<Component> = components.flatMap { listOf(it) + ((it as? Container)?.descendants() ?: emptyList()) }

  inline fun <reified T : Component> Container.all(): List<T> = descendants().filterIsInstance<T>()

  /** The showing windows that hold a component of type T, newest last. */
  inline fun <reified T : Component> showingWith(): List<Window> =
    Window.getWindows().filter { it.isShowing && it.all<T>().isNotEmpty() }
}
