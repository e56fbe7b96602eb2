/*
 * Tests that AsyncPanelWithEmptyText delivers update results on the event dispatch thread and in
 * the order they were requested. Each result is tagged with the thread it arrived on, and a latch
 * of two waits for both results.
 */
package com.intellij.profiler.ui

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

class AsyncPanelWithEmptyTextTest {
  @Test
  fun `results arrive on the event thread in the order asked for`() {
    val panel = AsyncPanelWithEmptyText<String>()
    val delivered = mutableListOf<String>()
    val done = CountDownLatch(2)
    val record = { value: String ->
      delivered += value + (if (SwingUtilities.isEventDispatchThread()) "@edt" else "@other")
      done.countDown()
    }
    // The first task sleeps 300 ms so that the second finishes first; "slow@edt" coming first
    // shows that delivery follows request order.
    panel.updateAsync { Thread.sleep(300); "slow" }.onSuccess { record(it) }
    panel.updateAsync { "fast" }.onSuccess { record(it) }
    assertTrue(done.await(5, TimeUnit.SECONDS))
    assertEquals(listOf("slow@edt", "fast@edt"), delivered)
  }
}
