package com.intellij.profiler.ui

import com.intellij.util.ui.StatusText
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import java.awt.Graphics
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.Level
import java.util.logging.Logger
import javax.swing.JPanel
import javax.swing.SwingUtilities

/** Zooming with the wheel takes Ctrl (or Meta) held down. */
val MouseEvent.isZoomKeyDown: Boolean
  get() = isControlDown || isMetaDown

/**
 * A panel whose content is computed off the event thread; [emptyText] is painted while it has nothing to show.
 */
open class AsyncPanelWithEmptyText<T> : JPanel() {
  val emptyText: StatusText = StatusText()

  // One worker: the computations run, and their results are delivered, in the order they were asked for; each one
  // after the previous result has been delivered.
  private val worker: ExecutorService by lazy {
    Executors.newSingleThreadExecutor { Thread(it, "AsyncPanelWithEmptyText worker").apply { isDaemon = true } }
  }

  /** Runs [compute] on the worker and completes the promise with its result on the event thread. Not from the worker. */
  fun updateAsync(compute: () -> T): Promise<T> {
    val promise = AsyncPromise<T>()
    worker.execute {
      val result = try {
        Result.success(compute())
      }
      catch (e: Throwable) {
        Logger.getLogger(AsyncPanelWithEmptyText::class.java.name).log(Level.WARNING, "Update failed", e)
        Result.failure(e)
      }
      // The next computation starts only once this result has been handed over, so it sees what the handlers set.
      try {
        SwingUtilities.invokeAndWait {
          result.fold({ promise.setResult(it) }, { promise.setError(it) })
        }
      }
      catch (e: InvocationTargetException) {
        Logger.getLogger(AsyncPanelWithEmptyText::class.java.name).log(Level.WARNING, "Update handler failed", e.cause)
      }
    }
    return promise
  }

  override fun paintComponent(g: Graphics) {
    super.paintComponent(g)
    emptyText.paint(this, g)
  }
}
