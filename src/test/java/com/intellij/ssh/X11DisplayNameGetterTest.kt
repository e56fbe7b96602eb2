package com.intellij.ssh

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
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
}
