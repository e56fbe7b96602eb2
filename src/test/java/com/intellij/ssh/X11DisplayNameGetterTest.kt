/*
 * Checks X11DisplayNameGetter's display setter. Plain, host and socket-path forms are kept
 * verbatim. Values with shell syntax, and one of 601 characters, throw IllegalArgumentException
 * and leave the last accepted value in place. A second test connects to the local X server, with a
 * screen suffix added, when DISPLAY has the form :N.
 */
package com.intellij.ssh

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test

class X11DisplayNameGetterTest {
  @Test
  fun `DISPLAY values accepted and refused`() {
    val getter = X11DisplayNameGetter()
    for (display in listOf(":0", "localhost:10.0", "/tmp/launch-x/org.xquartz:0")) {
      getter.display = display
      assertEquals(display, getter.display)
    }
    for (display in listOf(":0; rm -rf ~", "\$(id):0", ":" + "1".repeat(600))) {
      assertThrows(IllegalArgumentException::class.java) { getter.display = display }
    }
    assertEquals("/tmp/launch-x/org.xquartz:0", getter.display)
  }

  @Test
  fun `a display with a screen suffix connects to its X server`() {
    val display = System.getenv("DISPLAY")
    assumeTrue(display != null && display.matches(Regex(":[0-9]+")), "needs a local X server in DISPLAY")
    val socket = X11Forwarding(false, X11Forwarding.defaultXAuthLocation, "$display.0").tryConnect()
    assertNotNull(socket)
    socket!!.close()
  }
}
