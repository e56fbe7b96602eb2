/*
 * Drives SudoPromptFiniteStateMachine with canned sudo output from a ByteArrayInputStream and
 * captures the bytes it writes back. RunViaSudoInfo holds the prompt and success-boundary strings
 * that the canned text uses. Provider logs each call in order and returns the n-th password for
 * the n-th provide. run returns the result paired with the written text, and result.inputStream
 * yields whatever follows the boundary. The cases cover a refused then accepted password, a
 * lecture before the prompt, CRLFs echoed by a PTY, and three ways to fail.
 */
package com.intellij.ssh

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class SudoPromptFiniteStateMachineTest {
  private val info = RunViaSudoInfo("SudoPasswordPromptab12", "SudoSuccessBoundarycd34")

  private class Provider(private val passwords: List<String?>) : PasswordStringProvider {
    val calls = mutableListOf<String>()

    override fun provide(tellThatPreviousPasswordWasWrong: Boolean): String? {
      calls += "provide($tellThatPreviousPasswordWasWrong)"
      // The n-th provide reads passwords[n - 1]; a call beyond the list throws
      // IndexOutOfBoundsException.
      return passwords[calls.count { it.startsWith("provide") } - 1]
    }

    override fun previousPasswordWasWrong() {
      calls += "wrong"
    }
  }

  private fun run(output: String, provider: Provider, hasPty: Boolean = false): Pair<SudoPromptFiniteStateMachineResult, String> {
    val written = ByteArrayOutputStream()
    val result = SudoPromptFiniteStateMachine(written, ByteArrayInputStream(output.toByteArray()), hasPty, info, provider).doWork()
    return result to written.toString()
  }

  @Test
  fun `a wrong then a right password`() {
    val provider = Provider(listOf("bad", "good"))
    val (result, written) = run("SudoPasswordPromptab12Sorry, try again.\nSudoPasswordPromptab12SudoSuccessBoundarycd34\nhello\n", provider)

    assertTrue(result.success)
    // Each password is written followed by \n.
    assertEquals("bad\ngood\n", written)
    assertEquals(listOf("provide(false)", "wrong", "provide(true)"), provider.calls)
    assertEquals("hello\n", result.inputStream.readBytes().decodeToString())
  }

  @Test
  fun `sudo's lecture before the prompt is skipped (B15)`() {
    val lecture = "\nWe trust you have received the usual lecture from the local System\nAdministrator. Sudo Sorry\n\n"
    val (result, written) = run(lecture + "SudoPasswordPromptab12SudoSuccessBoundarycd34\nhello\n", Provider(listOf("pw")))

    assertTrue(result.success)
    assertEquals("pw\n", written)
    assertEquals("hello\n", result.inputStream.readBytes().decodeToString())
  }

  @Test
  fun `with a pty the echoed line ends are consumed`() {
    // With hasPty, the \r\n after the prompt and after the boundary are consumed, leaving only
    // "hello\r\n".
    val (result, _) = run("SudoPasswordPromptab12\r\nSudoSuccessBoundarycd34\r\nhello\r\n", Provider(listOf("pw")), hasPty = true)

    assertTrue(result.success)
    assertEquals("hello\r\n", result.inputStream.readBytes().decodeToString())
  }

  @Test
  fun `giving up, three refusals and unexpected output fail`() {
    // A provider that returns null gives up at the first prompt.
    assertFalse(run("SudoPasswordPromptab12", Provider(listOf(null))).first.success)

    val refusals = "SudoPasswordPromptab12Sorry, try again.\n".repeat(3) + "sudo: 3 incorrect password attempts\n"
    val (result, _) = run(refusals, Provider(listOf("a", "b", "c")))
    assertFalse(result.success)
    // After three refusals, sudo's final message is still readable from the result.
    assertEquals("sudo: 3 incorrect password attempts\n", result.inputStream.readBytes().decodeToString())

    // Output with no prompt at all also fails.
    assertFalse(run("no sudo here\n", Provider(emptyList())).first.success)
  }
}
