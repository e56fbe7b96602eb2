package com.intellij.profiler.ui.flamegraph

import com.intellij.util.ui.JBUI
import java.util.function.IntUnaryOperator

/**
 * Call-tree nodes that can be folded into the first of them, [groupStart]: a chain in which each node passes its
 * whole count to its one child.
 */
class FlameGraphNodeGroup<T>(private val members: List<T>) {
  var isFolded: Boolean = true

  val size: Int get() = members.size

  val groupStart: T get() = members.first()

  /** The members, the root first. */
  fun nodes(): List<T> = members
}

/** The node of a group's root; the fold icon at its left end folds or unfolds the [group]. */
class GroupRootFlameGraphNode<T>(content: T, start: Double, end: Double, depth: Int, val group: FlameGraphNodeGroup<T>)
  : SimpleFlameGraphNode<T>(content, start, end, depth) {

  /** Whether the point [x], [y] (from the node's start edge and the row's start edge) is on the fold icon. */
  fun containsIcon(x: Int, y: Int): Boolean = x in 0 until ICON_WIDTH && y >= 0

  override fun mapDepth(transformDepth: IntUnaryOperator): FlameGraphNode<T> =
    GroupRootFlameGraphNode(content, start, end, transformDepth.applyAsInt(depth), group)

  companion object {
    val ICON_WIDTH: Int get() = JBUI.scale(16)
  }
}
