/*
 * Exercises SshConnectionConfigPatchForm on the event thread: reset loads a patch into the form,
 * isModified compares the form against a patch, validationInfo checks the keep-alive field, and
 * applyAndGet builds a new patch from the widgets. The form is created before each test and its
 * disposable disposed after. Widgets are located by type and position in the panel, so a change in
 * panel layout shifts the indices the tests use.
 */
package com.intellij.ssh.ui.unified

import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.Disposer
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier
import com.intellij.remote.SshConnectionConfigPatch.ProxyParams
import com.intellij.remote.StrictHostKeyChecking
import com.intellij.ssh.ui.UiTest
import com.intellij.ssh.ui.UiTest.all
import com.intellij.ssh.ui.UiTest.edt
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import java.time.Duration
import javax.swing.JLabel
import javax.swing.JList

class SshConnectionConfigPatchFormTest {
  /**
   * Parent of everything the form registers, released in dispose after each test.
   */
  private val disposable = Disposer.newDisposable("form")
  private lateinit var form: SshConnectionConfigPatchForm

  // In panel order: keep-alive interval, proxy host, proxy port, proxy user.
  private val textFields get() = form.panel.all<JBTextField>()
  // In panel order: keep-alive, strict host key checking, hash known hosts, IDE proxy settings.
  private val checkBoxes get() = form.panel.all<JBCheckBox>()

  /**
   * A patch with a 60-second keep-alive, ACCEPT_NEW checking with a second HostKeyVerifier
   * argument of true, and an HTTP proxy at proxy.test:3128. The tests also use it to confirm the
   * form never changes the caller's patch.
   */
  private val patch = SshConnectionConfigPatch(Duration.ofSeconds(60), HostKeyVerifier(StrictHostKeyChecking.ACCEPT_NEW, true),
                                               ProxyParams("proxy.test", 3128, ProxyParams.Type.HTTP))

  @BeforeEach
  fun createForm() {
    UiTest.assumeDisplay()
    // Built on the event thread, like every Swing access in these tests.
    form = edt { SshConnectionConfigPatchForm(disposable) }
  }

  @AfterEach
  fun dispose() = edt { Disposer.dispose(disposable) }

  @Test
  fun `the form is reset from a patch, edited and applied`() = edt {
    form.reset(patch)
    // A single checkbox stands for strict checking, so the form must remember ACCEPT_NEW itself
    // for isModified to report no change here.
    assertFalse(form.isModified(patch), "the loaded patch, ACCEPT_NEW included, is saved unchanged")

    textFields[0].text = "120"
    // Unticking the strict checking box turns the policy into ASK, as the expected patch shows.
    checkBoxes[1].isSelected = false
    textFields[1].text = "other.test"
    // The keep-alive field is read as seconds, so 120 becomes Duration.ofSeconds(120); port and
    // type keep the loaded values.
    assertEquals(SshConnectionConfigPatch(Duration.ofSeconds(120), HostKeyVerifier(StrictHostKeyChecking.ASK, true),
                                          ProxyParams("other.test", 3128, ProxyParams.Type.HTTP)), form.applyAndGet())
    assertEquals(ProxyParams("proxy.test", 3128, ProxyParams.Type.HTTP), patch.proxyParams, "the caller's patch stays as it was")

    // Round trip: loading the applied patch back shows how ASK is displayed.
    form.reset(form.applyAndGet())
    assertFalse(checkBoxes[1].isSelected, "an ASK policy loads unticked")
  }

  @Test
  fun `keep-alive must be a positive number`() = edt {
    form.reset(patch)
    // Zero, empty, negative and non-numeric text must each yield a validation message.
    for (refused in listOf("0", "", "-5", "abc")) {
      textFields[0].text = refused
      assertNotNull(form.validationInfo, "'$refused' is refused")
    }
    checkBoxes[0].isSelected = false
    assertNull(form.validationInfo, "a switched-off field is not checked")
    checkBoxes[0].isSelected = true
    textFields[0].text = "15"
    assertNull(form.validationInfo)
  }

  @Test
  fun `a reset without a proxy clears the proxy fields`() = edt {
    form.reset(patch)
    // An empty patch has no proxy, so the host field is cleared, and applying gives back an equal
    // empty patch.
    form.reset(SshConnectionConfigPatch())
    assertEquals("", textFields[1].text)
    assertEquals(SshConnectionConfigPatch(), form.applyAndGet())

    // A proxy of type IDE_WIDE_PROXY, with no host or port, survives the round trip by its type.
    form.reset(SshConnectionConfigPatch(proxyParams = ProxyParams().withProxyType(ProxyParams.Type.IDE_WIDE_PROXY)))
    assertEquals(ProxyParams.Type.IDE_WIDE_PROXY, form.applyAndGet().proxyParams?.proxyType)
    form.reset(patch)
    // Loading a manual HTTP proxy after the IDE-wide one must untick that box and restore host,
    // port and type.
    assertFalse(checkBoxes[3].isSelected, "a manual proxy unticks the IDE proxy box")
    assertEquals(patch.proxyParams, form.applyAndGet().proxyParams)

    @Suppress("UNCHECKED_CAST")
    val types = form.panel.all<ComboBox<*>>()[1] as ComboBox<Any?>
    for (i in 0 until types.itemCount) {
      // Each item is rendered into a throwaway JList. The renderer is expected to return a JLabel.
      val label = types.renderer.getListCellRendererComponent(JList(), types.getItemAt(i), i, false, false) as JLabel
      assertTrue(label.text.isNotEmpty(), "proxy type ${types.getItemAt(i)} is listed with a name")
    }
  }
}
