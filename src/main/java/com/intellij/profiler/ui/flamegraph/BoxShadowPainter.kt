package com.intellij.profiler.ui.flamegraph

import java.awt.Color
import java.awt.Graphics2D
import java.awt.Rectangle

/** Paints a shadow that fades out over [top], [left], [bottom] and [right] pixels around a box. */
class BoxShadowPainter(val top: Int, val left: Int, val bottom: Int, val right: Int, private val color: Color) {
  fun paintShadow(g: Graphics2D, box: Rectangle) {
    val layers = maxOf(top, left, bottom, right)
    for (i in layers downTo 1) {
      val alpha = color.alpha * (layers - i + 1) / (layers * (layers + 1) / 2)
      g.color = Color(color.red, color.green, color.blue, alpha.coerceIn(0, 255))
      val l = minOf(i, left)
      val t = minOf(i, top)
      g.fillRect(box.x - l, box.y - t, box.width + l + minOf(i, right), box.height + t + minOf(i, bottom))
    }
  }
}
