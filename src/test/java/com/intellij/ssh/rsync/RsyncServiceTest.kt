/*
 * Checks RsyncService's defaults and that the object returned by state is a snapshot: later edits
 * to the service's properties leave an earlier copy unchanged. It also checks that a separately
 * constructed service leaves the application instance at its defaults.
 */
package com.intellij.ssh.rsync

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RsyncServiceTest {
  @Test
  fun `defaults, and a saved state that later changes leave alone`() {
    val service = RsyncService()
    assertEquals(RsyncService.State("rsync", "ssh", "-zar"), service.state)

    service.loadState(RsyncService.State("/usr/bin/rsync", "ssh -p 2222", "-a"))
    val saved = service.state
    service.options = "-av"

    assertEquals("-a", saved.options)
    assertEquals("-av", service.state.options)
    assertEquals("/usr/bin/rsync", service.rsyncPath)
    assertEquals("rsync", RsyncService.getInstance().rsyncPath)
  }
}
