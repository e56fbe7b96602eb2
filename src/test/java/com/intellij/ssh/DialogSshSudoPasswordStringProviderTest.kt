/*
 * Tests end to end that a sudo password typed into the dialog reaches a remote process run with
 * sudo. The command starts on another thread while the test finds the dialog by its title on the
 * event thread, checks that OK is disabled, fills the single password field from the environment
 * and clicks OK. Output "0" from "id -u" shows that the command ran as root.
 */
package com.intellij.ssh

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.ui.UiTest
import com.intellij.ssh.ui.UiTest.all
import com.intellij.ssh.ui.UiTest.button
import com.intellij.ssh.ui.UiTest.dialog
import com.intellij.ssh.ui.UiTest.edt
import com.intellij.ssh.ui.UiTest.env
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.swing.JPasswordField

class DialogSshSudoPasswordStringProviderTest {
  @Test
  fun `the sudo password typed into the dialog reaches the process`() {
    UiTest.assumeServer()
    val credentials = Credentials()
    val provider = DialogSshSudoPasswordStringProvider(credentials)
    // Runs away from the test thread, so the test can answer the dialog while the process starts.
    val output = CompletableFuture.supplyAsync {
      val process = credentials.builder(AuthMethod.Password).processBuilder(GeneralCommandLine(listOf("id", "-u"))).withSudo(true, provider).start()
      process.inputStream.readBytes().decodeToString().trim()
    }
    val dialog = dialog("Sudo Password")
    edt {
      val ok = dialog.button("OK")
      assertFalse(ok.isEnabled, "OK waits for a password")
      dialog.all<JPasswordField>().single().text = env("PASSWORD")
      ok.doClick()
    }
    // Waits up to 60 s for the process output.
    assertEquals("0", output.get(60, TimeUnit.SECONDS))
  }
}
