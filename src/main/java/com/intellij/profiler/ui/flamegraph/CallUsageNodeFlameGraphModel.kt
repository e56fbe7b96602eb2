package com.intellij.profiler.ui.flamegraph

/** A call-tree node: a frame, the samples that stopped in it ([selfCount]) and its callees. */
class CallUsageNode<F>(val frame: F, var selfCount: Long = 0) {
  val children: MutableList<CallUsageNode<F>> = mutableListOf()

  /** The child for [frame], added if there is none yet. */
  fun child(frame: F): CallUsageNode<F> =
    children.find { it.frame == frame } ?: CallUsageNode(frame).also { children.add(it) }

  override fun toString(): String = frame.toString()
}

/**
 * The flame graph of a call tree: each node as wide as its samples, its callees on the row above it, left to
 * right. Chains of at least [MIN_GROUP_SIZE] nodes that pass all their samples to their one child form the
 * [groupRepository]; a folded chain shows as its root, with the callees of its last node right above.
 */
class CallUsageNodeFlameGraphModel<F>(private val root: CallUsageNode<F>) : FlameGraphModel<CallUsageNode<F>> {
  private val totals = HashMap<CallUsageNode<F>, Long>()
  private val groupsByRoot = HashMap<CallUsageNode<F>, FlameGraphNodeGroup<CallUsageNode<F>>>()

  val groupRepository: List<FlameGraphNodeGroup<CallUsageNode<F>>>

  init {
    total(root)
    val groups = mutableListOf<FlameGraphNodeGroup<CallUsageNode<F>>>()
    val stack = ArrayDeque(listOf(root))
    while (stack.isNotEmpty()) {
      val node = stack.removeLast()
      val chain = mutableListOf(node)
      while (chain.last().selfCount == 0L && chain.last().children.size == 1) chain += chain.last().children[0]
      if (chain.size >= MIN_GROUP_SIZE) {
        groups += FlameGraphNodeGroup(chain).also { groupsByRoot[node] = it }
        stack.addAll(chain.last().children.asReversed())
      }
      else {
        stack.addAll(node.children.asReversed())
      }
    }
    groupRepository = groups
  }

  private fun total(node: CallUsageNode<F>): Long =
    (node.selfCount + node.children.sumOf { total(it) }).also { totals[node] = it }

  override fun isEmpty(): Boolean = totals.getValue(root) == 0L

  override fun createNodes(): MutableList<FlameGraphNode<CallUsageNode<F>>> {
    val nodes = mutableListOf<FlameGraphNode<CallUsageNode<F>>>()
    val all = totals.getValue(root).toDouble()
    if (all == 0.0) return nodes
    fun layout(node: CallUsageNode<F>, from: Long, depth: Int) {
      val total = totals.getValue(node)
      if (total == 0L) return
      val start = from / all
      val end = (from + total) / all
      val group = groupsByRoot[node]
      var last = node
      var lastDepth = depth
      if (group == null) {
        nodes += SimpleFlameGraphNode(node, start, end, depth)
      }
      else {
        nodes += GroupRootFlameGraphNode(node, start, end, depth, group)
        last = group.nodes().last()
        if (!group.isFolded) {
          for (member in group.nodes().drop(1)) nodes += SimpleFlameGraphNode(member, start, end, ++lastDepth)
        }
      }
      var childFrom = from
      for (child in last.children) {
        layout(child, childFrom, lastDepth + 1)
        childFrom += totals.getValue(child)
      }
    }
    layout(root, 0, 1)
    return nodes
  }

  companion object {
    const val MIN_GROUP_SIZE: Int = 3
  }
}
