package com.intellij.profiler.ui.grouping

import com.intellij.profiler.ui.flamegraph.FlameGraphModel
import com.intellij.profiler.ui.flamegraph.FlameGraphNode
import com.intellij.profiler.ui.flamegraph.GroupRootFlameGraphNode

/**
 * The nodes a panel shows. [alwaysVisible] holds those shown whatever is folded (all but the non-root members of
 * groups), in the order given; [visibleUnfolded] holds, for each unfolded group's root content, the group's nodes.
 * [toggleFold] changes both in place: [alwaysVisible] keeps its order, its nodes move to their new rows.
 */
class FoldableFlameGraphNodes<T>(nodes: MutableList<FlameGraphNode<T>>, unfolded: MutableMap<T, Array<FlameGraphNode<T>>>) {
  // Replaced as a whole, never changed, so that the event thread can paint while a worker refolds.
  @Volatile
  private var visible: List<FlameGraphNode<T>> = nodes

  @Volatile
  var visibleUnfolded: Map<T, Array<FlameGraphNode<T>>> = unfolded
    private set

  val alwaysVisible: Array<FlameGraphNode<T>>

  init {
    val members = collectUnfolded(nodes, unfolded)
    alwaysVisible = nodes.filter { it.content !in members }.toTypedArray()
  }

  /** Puts the nodes of each unfolded group of [nodes] into [into]; returns the contents of their non-root members. */
  private fun collectUnfolded(nodes: List<FlameGraphNode<T>>, into: MutableMap<T, Array<FlameGraphNode<T>>>): Set<Any?> {
    val byContent = nodes.associateBy { it.content }
    val members = HashSet<Any?>()
    for (root in nodes) {
      if (root !is GroupRootFlameGraphNode<*> || root.group.isFolded) continue
      val contents = root.group.nodes()
      members.addAll(contents.drop(1))
      into[root.content] = contents.mapNotNull { byContent[it] }.toTypedArray()
    }
    return members
  }

  fun isEmpty(): Boolean = visible.isEmpty()

  fun find(predicate: (FlameGraphNode<T>) -> Boolean): FlameGraphNode<T>? = visible.find(predicate)

  fun forEach(action: (FlameGraphNode<T>) -> Unit) = visible.forEach(action)

  val maxDepth: Int get() = visible.maxOfOrNull { it.depth } ?: 0

  /** All nodes, folded or not. */
  val totalSize: Int
    get() = alwaysVisible.size + alwaysVisible.sumOf { if (it is GroupRootFlameGraphNode<*>) it.group.size - 1 else 0 }

  /** Folds or unfolds the group whose root is [node], and lays the nodes out again from [model]. */
  fun toggleFold(model: FlameGraphModel<T>, node: FlameGraphNode<T>) {
    val group = (node as? GroupRootFlameGraphNode<*>)?.group ?: return
    group.isFolded = !group.isFolded
    val fresh = model.createNodes()
    val byContent = fresh.associateBy { it.content }
    for (i in alwaysVisible.indices) {
      alwaysVisible[i] = byContent[alwaysVisible[i].content] ?: alwaysVisible[i]
    }
    val unfolded = HashMap<T, Array<FlameGraphNode<T>>>()
    collectUnfolded(fresh, unfolded)
    visible = fresh
    visibleUnfolded = unfolded
  }

  companion object {
    fun <T> empty(): FoldableFlameGraphNodes<T> = FoldableFlameGraphNodes(mutableListOf(), mutableMapOf())
  }
}
