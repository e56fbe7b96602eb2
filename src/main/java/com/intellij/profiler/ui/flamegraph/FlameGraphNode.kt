package com.intellij.profiler.ui.flamegraph

import java.util.function.IntUnaryOperator

/**
 * A node of the laid-out graph: [content] spans [start]..[end] of the whole width (0..1) on row [depth] (1-based).
 */
interface FlameGraphNode<T> {
  val content: T
  val start: Double
  val end: Double
  val depth: Int

  /** The same node on the row that [transformDepth] gives for this one. */
  fun mapDepth(transformDepth: IntUnaryOperator): FlameGraphNode<T>

  /** Whether the point at [value] (0..1 of the width) on row [depth] falls on this node. */
  fun contains(value: Double, depth: Int): Boolean = this.depth == depth && value >= start && value < end
}

/** A plain node. */
open class SimpleFlameGraphNode<T>(override val content: T, override val start: Double, override val end: Double,
                                   override val depth: Int) : FlameGraphNode<T> {
  override fun mapDepth(transformDepth: IntUnaryOperator): FlameGraphNode<T> =
    SimpleFlameGraphNode(content, start, end, transformDepth.applyAsInt(depth))
}
