package com.intellij.profiler.ui.flamegraph

import java.awt.Color
import java.awt.Graphics2D
import java.awt.Point

/** Paints the nodes of a [FlameGraphPanel]. */
interface FlameGraphRenderer<T> {
  /** Called once before the visible nodes are painted. */
  fun beforePaint(panel: FlameGraphPanel<T>, g: Graphics2D)

  /** Paints [node]; [g] is clipped and translated to the node's rectangle. */
  fun paint(panel: FlameGraphPanel<T>, g: Graphics2D, node: FlameGraphNode<T>)

  fun getDisplayableText(model: FlameGraphModel<T>, content: T): String?
}

/** Shows the hovered node somewhere. */
interface FlameGraphTooltip<T> {
  fun show(point: Point, node: FlameGraphNode<T>)

  fun hide()
}

/**
 * Fills each node with a warm colour picked by its text and writes the text into it. Hovered and highlighted nodes
 * are lighter, the selection is outlined, and while a search is active the nodes that don't match are grey.
 * Group roots get a fold icon at their left end: "+" when folded, "-" when not.
 */
open class DefaultFlameGraphRenderer<T> : FlameGraphRenderer<T> {
  override fun beforePaint(panel: FlameGraphPanel<T>, g: Graphics2D) {
    g.font = panel.font
  }

  override fun paint(panel: FlameGraphPanel<T>, g: Graphics2D, node: FlameGraphNode<T>) {
    val x = panel.calculateX(node)
    val w = panel.calculateWidth(node, x)
    val h = panel.calculateHeight(node)
    val text = getDisplayableText(panel.model, node.content) ?: ""
    var color = if (panel.isSearchActive && !panel.isMatchingSearch(node)) Color.LIGHT_GRAY else colorOf(text)
    if (node === panel.highlightedNode || panel.highlightedGroup.any { it === node }) color = color.brighter()
    g.color = color
    g.fillRect(0, 0, w - 1, h - 1)
    if (node === panel.selectedNode) {
      g.color = Color.DARK_GRAY
      g.drawRect(0, 0, w - 2, h - 2)
    }
    g.color = Color.BLACK
    val fm = g.fontMetrics
    val baseline = (h - 1 - fm.height) / 2 + fm.ascent
    var textX = TEXT_GAP
    if (node is GroupRootFlameGraphNode<*>) {
      g.drawString(if (node.group.isFolded) "+" else "-", TEXT_GAP, baseline)
      textX = GroupRootFlameGraphNode.ICON_WIDTH
    }
    if (w - textX > fm.charWidth('m')) g.drawString(text, textX, baseline)
  }

  override fun getDisplayableText(model: FlameGraphModel<T>, content: T): String? = content?.toString()

  private fun colorOf(text: String): Color {
    val hash = text.hashCode()
    return Color.getHSBColor(0.1f * (hash and 0xFF) / 255f, 0.45f + 0.3f * ((hash shr 8) and 0xFF) / 255f, 0.95f)
  }

  companion object {
    private const val TEXT_GAP = 4
  }
}
