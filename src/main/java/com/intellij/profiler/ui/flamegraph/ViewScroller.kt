package com.intellij.profiler.ui.flamegraph

import com.intellij.ui.ComponentUtil
import java.awt.Point
import java.awt.Rectangle
import javax.swing.JViewport
import kotlin.math.roundToInt

/** Runs a change of the panel's size ([update]) and then sets where its viewport shows it. */
abstract class ViewScroller {
  fun scroll(panel: FlameGraphPanel<*>, update: () -> Unit = {}) {
    val viewport = ComponentUtil.getViewport(panel)
    if (viewport == null) {
      update()
      return
    }
    val position = position(panel, viewport, update)
    viewport.validate()
    val view = viewport.viewSize
    val extent = viewport.extentSize
    viewport.viewPosition = Point(position.x.coerceIn(0, maxOf(0, view.width - extent.width)),
                                  position.y.coerceIn(0, maxOf(0, view.height - extent.height)))
  }

  /** Runs [update] and tells the new view position. */
  protected abstract fun position(panel: FlameGraphPanel<*>, viewport: JViewport, update: () -> Unit): Point
}

/** Scrolls to a fixed point; [x] null keeps the current one. */
class SimpleViewScroller(private val x: Int? = null, private val y: Int) : ViewScroller() {
  override fun position(panel: FlameGraphPanel<*>, viewport: JViewport, update: () -> Unit): Point {
    val current = viewport.viewPosition.x
    update()
    return Point(x ?: current, y)
  }
}

/** Scrolls to the point that [target] gives for the view rectangle after the update. */
class LazyViewScroller(private val target: (Rectangle) -> Point) : ViewScroller() {
  override fun position(panel: FlameGraphPanel<*>, viewport: JViewport, update: () -> Unit): Point {
    update()
    return target(viewport.viewRect)
  }
}

/**
 * Keeps the point [anchor] gives for the view rectangle before the update at the same place on screen, when the
 * update stretches the panel horizontally.
 */
class AnchorViewScroller(private val anchor: (Rectangle) -> Point) : ViewScroller() {
  override fun position(panel: FlameGraphPanel<*>, viewport: JViewport, update: () -> Unit): Point {
    val rect = viewport.viewRect
    val at = anchor(rect)
    val oldWidth = panel.width
    update()
    val scale = if (oldWidth > 0) panel.width.toDouble() / oldWidth else 1.0
    return Point((at.x * scale).roundToInt() - (at.x - rect.x), rect.y)
  }
}
