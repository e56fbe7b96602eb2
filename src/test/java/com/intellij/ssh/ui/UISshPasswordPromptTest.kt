/*
 * Logs in to the test sshd with no stored password, so the registered prompt has to ask. The test
 * clicks the balloon that offers the prompt, fills in or cancels the dialog that opens, then
 * checks the login's outcome and that the dialog goes away. login runs on a pool thread because
 * the connection blocks until the dialog is answered on the event thread.
 */
package com.intellij.ssh.ui

import com.intellij.ssh.AuthFailSshTransportException
import com.intellij.ssh.Credentials
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.builder
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.ui.UiTest.all
import com.intellij.ssh.ui.UiTest.button
import com.intellij.ssh.ui.UiTest.dialog
import com.intellij.ssh.ui.UiTest.edt
import com.intellij.ssh.ui.UiTest.env
import com.intellij.ssh.ui.UiTest.waitFor
import com.intellij.util.ExceptionUtil
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.awt.Window
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.swing.JButton
import javax.swing.JPasswordField
import javax.swing.SwingUtilities

class UISshPasswordPromptTest {
  /** Logs in on another thread; the password comes from the registered prompt, through its balloon and dialog. */
  private fun login(host: String) = CompletableFuture.supplyAsync { Credentials(password = null, host = host).builder(AuthMethod.Password, allowDialogs = true).openSftpChannel(30).use { it.home } }

  private fun clickBalloon() {
    // Takes the newest showing window that has an Enter password button.
    val balloon = waitFor("the balloon") { Window.getWindows().lastOrNull { it.isShowing && it.all<JButton>().any { b -> b.text == "Enter password" } } }
    SwingUtilities.invokeLater { balloon.button("Enter password").doClick() } // the modal dialog blocks the click
  }

  @Test
  fun `the login prompt answers the password request and closes when authentication ends, and Cancel fails the login`() {
    UiTest.assumeServer()
    SshConnectionService.getInstance().dispose() // no pooled session: each login below asks
    val session = login(env("HOST"))
    clickBalloon()
    // The dialog title names the user, host and port of the connection.
    val dialog = dialog("Log in to ${env("USER")}@${env("HOST")}:${env("PORT")}")
    edt {
      dialog.all<JPasswordField>().single().text = env("PASSWORD")
      dialog.button("Next").doClick()
    }
    // Reading the remote SFTP home proves the login succeeded. The expected path assumes the
    // server keeps homes under /home.
    assertEquals("/home/${env("USER")}", session.get(60, TimeUnit.SECONDS))
    // takeIf turns false into null, so waitFor keeps polling until the dialog hides.
    waitFor("the dialog to close") { (!dialog.isShowing).takeIf { it } }

    val refused = login("localhost")
    clickBalloon()
    // The title is matched only up to the colon, leaving the port out.
    val second = dialog("Log in to ${env("USER")}@localhost:")
    edt { second.button("Cancel").doClick() }
    // Cancel makes the login fail, and the future wraps that failure in ExecutionException. The
    // check therefore looks through the cause chain for AuthFailSshTransportException.
    val failure = assertThrows<ExecutionException> { refused.get(60, TimeUnit.SECONDS) }
    assertTrue(ExceptionUtil.causedBy(failure, AuthFailSshTransportException::class.java), failure.toString())
    // The dialog must also be gone once the login has failed.
    assertFalse(edt { second.isShowing })
  }
}
