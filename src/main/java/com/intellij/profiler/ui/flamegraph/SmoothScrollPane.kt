package com.intellij.profiler.ui.flamegraph

import com.intellij.ui.components.Magnificator
import com.intellij.ui.components.ZoomableViewport
import com.intellij.util.ui.JBUI
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JViewport

// No companion object here: an anonymous subclass passes its outer `this` to the constructor.
private const val UNIT = 18

/**
 * A scroll pane for a large [view]: the wheel and the arrows scroll by a few pixels, and its viewport hands
 * zooming to the view's [Magnificator] (client property [Magnificator.CLIENT_PROPERTY_KEY]).
 */
open class SmoothScrollPane<T : JComponent>(view: T) : JScrollPane(view) {
  init {
    verticalScrollBar.unitIncrement = JBUI.scale(UNIT)
    horizontalScrollBar.unitIncrement = JBUI.scale(UNIT)
  }

  override fun createViewport(): JViewport = object : JViewport(), ZoomableViewport {
    override fun getMagnificator(): Magnificator? = (view as? JComponent)?.getClientProperty(Magnificator.CLIENT_PROPERTY_KEY) as? Magnificator
  }
}
