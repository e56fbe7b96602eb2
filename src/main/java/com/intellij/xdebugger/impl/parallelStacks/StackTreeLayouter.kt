/*
 * Lays out a tree of frame boxes, starting from the first node without in-edges. Each child row
 * sits at smaller y than its parent, and siblings sit side by side. doLayout first sorts every
 * node's out-edges, by the thread order stored in predefinedOrder and then by subtree priority. It
 * then rebuilds that map from the new leaf order for the next call. Next it sets heights, centres
 * parents over their children, anchors edges on box borders and stretches steep fan-outs. With
 * collapseTree set, it also packs siblings together by comparing outline profiles made of (height,
 * x) segments.
 */
package com.intellij.xdebugger.impl.parallelStacks

import com.intellij.openapi.util.Ref
import app.graph.Edge
import app.graph.Node
import graphlib.layout.LayoutGraph
import graphlib.layout.Layouter
import app.geom.Point
import app.view.ViewGraph

/**
 * Layout node indices are used to index referenceGraph's node array, so both graphs must number
 * their nodes alike. Only FrameRealizer boxes supply priorities and thread IDs.
 */
internal class StackTreeLayouter(
  private val referenceGraph: ViewGraph,
  private val predefinedOrder: MutableMap<Long, Int>,
  private val collapseTree: Boolean
) : Layouter {

  private companion object {
    /**
     * Stores, for each reachable node, its frames' summed priorityWeight plus the largest child
     * value, so a subtree ranks by its heaviest path. Example: own weight 2 over children scoring
     * 3 and 5 gives 7.
     */
    private fun getSubtreePriority(layouter: StackTreeLayouter, referenceNodeArray: Array<Node>, subtreePriority: HashMap<Node, Double>, node: Node): Double {
      val maxChildPriority = node.outEdges().asSequence().map { getSubtreePriority(layouter, referenceNodeArray, subtreePriority, it.target()) }.maxOrNull() ?: 0.0
      val ownPriority = (layouter.referenceGraph.getNodeBox(referenceNodeArray[node.index()]) as? FrameRealizer)?.data?.frames?.sumOf { it.priorityWeight } ?: 0.0
      val priority = ownPriority + maxChildPriority
      subtreePriority[node] = priority
      return priority
    }

    /**
     * Sorts ascending by the index that each child's first thread got in the previous layout, with
     * unknown threads counting as 0. When either box lacks data or the indices tie, the higher
     * subtree priority comes first.
     */
    private fun compareSubtrees(layouter: StackTreeLayouter, referenceNodeArray: Array<Node>, subtreePriority: HashMap<Node, Double>, edge1: Edge, edge2: Edge): Int {
      val child1 = edge1.target()
      val child2 = edge2.target()
      val data1 = (layouter.referenceGraph.getNodeBox(referenceNodeArray[child1.index()]) as? FrameRealizer)?.data
      val data2 = (layouter.referenceGraph.getNodeBox(referenceNodeArray[child2.index()]) as? FrameRealizer)?.data
      if (data1 != null && data2 != null) {
        val t1 = layouter.predefinedOrder[data1.stacks.first().threadId] ?: 0
        val t2 = layouter.predefinedOrder[data2.stacks.first().threadId] ?: 0
        if (t1 != t2) {
          return t1.compareTo(t2)
        }
      }
      val p1 = subtreePriority[child1] ?: 0.0
      val p2 = subtreePriority[child2] ?: 0.0
      return p2.compareTo(p1)
    }

    /**
     * Numbers leaves depth-first in the sorted edge order, and every thread of one leaf shares the
     * same index. A leaf without FrameRealizer data returns before the counter advances.
     */
    private fun orderThreadIds(layouter: StackTreeLayouter, referenceNodeArray: Array<Node>, nextIndex: Ref<Int>, node: Node) {
      if (node.outEdges().size() == 0) {
        val stacks = (layouter.referenceGraph.getNodeBox(referenceNodeArray[node.index()]) as? FrameRealizer)?.data?.stacks ?: return
        for (stack in stacks) {
          layouter.predefinedOrder[stack.threadId] = nextIndex.get()
        }
        nextIndex.set(nextIndex.get() + 1)
        return
      }
      for (child in node.outEdges().asSequence().map { it.target() }) {
        orderThreadIds(layouter, referenceNodeArray, nextIndex, child)
      }
    }
  }

  override fun doLayout(graph: LayoutGraph) {
    // Throws if every node has an in-edge; only this root's tree is positioned.
    val root = graph.nodes().asSequence().first { it.inEdges().size() == 0 }
    val referenceNodeArray = referenceGraph.getNodeArray()
    val subtreePriority = HashMap<Node, Double>()
    getSubtreePriority(this, referenceNodeArray, subtreePriority, root)
    // The comparator still reads the old predefinedOrder, which is cleared and rebuilt only after
    // sorting.
    graph.nodes().asSequence().forEach { it.sortOutEdges(Comparator { edge1, edge2 -> compareSubtrees(this, referenceNodeArray, subtreePriority, edge1, edge2) }) }
    predefinedOrder.clear()
    orderThreadIds(this, referenceNodeArray, Ref(0), root)
    // Fixes the y values: each child's y plus its height equals its parent's y minus
    // VERTICAL_DISTANCE. The x values set here are overwritten by centerSubtree.
    layoutSubtree(graph, root, 0.0, 0.0)
    val subtreeWidths = HashMap<Node, Double>()
    computeSubtreeWidths(graph, root, subtreeWidths)
    centerSubtree(graph, root, subtreeWidths, 0.0)
    setEdgeAnchors(graph)
    normalizeSlope(graph, root, 0.0)
    // getProfile reads edge target points, so the anchors must match the current boxes before
    // collapseChildren runs.
    setEdgeAnchors(graph)
    if (collapseTree) {
      collapseChildren(graph, root)
      setEdgeAnchors(graph)
      normalizeSlope(graph, root, 0.0)
      setEdgeAnchors(graph)
    }
  }

  override fun canLayout(graph: LayoutGraph) = true

  /**
   * Returns how far right this subtree reaches, including the trailing gap. Children are laid left
   * to right from startX, each starting at the extent returned for the previous child.
   */
  private fun layoutSubtree(graph: LayoutGraph, root: Node, startX: Double, startY: Double): Double {
    val bounds = graph.getLayout(root)
    bounds.setLocation(startX, startY)
    var lastRight = startX
    for (child in root.outEdges().asSequence().map { it.target() }) {
      val childBounds = graph.getLayout(child)
      lastRight = layoutSubtree(graph, child, lastRight, startY - (childBounds.getHeight() + VERTICAL_DISTANCE))
    }
    return maxOf(lastRight, startX + bounds.getWidth() + HORIZONTAL_DISTANCE)
  }

  /**
   * For a leaf the child term is -HORIZONTAL_DISTANCE, so its box width wins. Example: a box of 80
   * over children 100 and 60 with gap g takes max(80, 160 + g).
   */
  private fun computeSubtreeWidths(graph: LayoutGraph, root: Node, subtreeWidths: MutableMap<Node, Double>): Double {
    val bounds = graph.getLayout(root)
    val childWidths = root.outEdges().asSequence().map { computeSubtreeWidths(graph, it.target(), subtreeWidths) }.toList()
    val width = maxOf(bounds.getWidth(), childWidths.sum() + HORIZONTAL_DISTANCE * (childWidths.size - 1))
    subtreeWidths[root] = width
    return width
  }

  /**
   * shift is the indent of the children row when the node is wider than that row; otherwise the
   * children start at startX.
   */
  private fun centerSubtree(graph: LayoutGraph, root: Node, subtreeWidths: MutableMap<Node, Double>, startX: Double) {
    val childWidths = root.outEdges().asSequence().mapNotNull { subtreeWidths[it.target()] }.toList()
    val shift: Double
    val totalWidth = childWidths.sum() + HORIZONTAL_DISTANCE * maxOf(0, childWidths.size - 1)
    val children = root.outEdges().asSequence().map { it.target() }.toList()
    val bounds = graph.getLayout(root)
    if (children.size > 1) {
      shift = maxOf(0.0, (bounds.getWidth() - totalWidth) / 2)
      // Centres the node midway between the centres of its first and last child subtrees. Example:
      // widths 100 and 60 with total 180 give a centre at 100. Over narrower children the node fills its slot and
      // the children are centred under it, as for a single child.
      bounds.setLocation(if (shift > 0) startX else startX + ((subtreeWidths[children.first()] ?: 0.0) / 2 - (subtreeWidths[children.last()] ?: 0.0) / 2 + totalWidth) / 2 - bounds.getWidth() / 2, bounds.getY())
    }
    else if (children.size == 1) {
      if (totalWidth >= bounds.getWidth()) {
        shift = 0.0
        bounds.setLocation(startX + totalWidth / 2 - bounds.getWidth() / 2, bounds.getY())
      }
      else {
        // Example: a node of width 120 over a child of width 80 gives shift 20, which centres the
        // child under the node.
        shift = (bounds.getWidth() - totalWidth) / 2
        bounds.setLocation(startX, bounds.getY())
      }
    }
    else {
      shift = 0.0
      bounds.setLocation(startX, bounds.getY())
    }
    var lastRight = startX + shift
    for (child in children) {
      centerSubtree(graph, child, subtreeWidths, lastRight)
      lastRight += (subtreeWidths[child] ?: 0.0) + HORIZONTAL_DISTANCE
    }
  }

  /**
   * Points are offsets from box centres. Each edge meets the target on the border facing its
   * source and leaves the source on the border facing the target, along the line between them. The
   * point is clamped to a corner when that line would cross a side instead.
   */
  private fun setEdgeAnchors(graph: LayoutGraph) {
    for (node in graph.nodes().asSequence()) {
      for (edge in node.outEdges().asSequence()) {
        val route = graph.getLayout(edge)
        val targetBounds = graph.getLayout(edge.target())
        val sourceBounds = graph.getLayout(edge.source())
        val verticalOffset = sourceBounds.getY() + sourceBounds.getHeight() / 2 - targetBounds.getY() - targetBounds.getHeight() / 2
        val sourceCenterX = sourceBounds.getX() + sourceBounds.getWidth() / 2
        val targetCenterX = targetBounds.getX() + targetBounds.getWidth() / 2
        // This is the horizontal reach, at the source centre's level, of the line from the target
        // centre through its corner. Example: a target of 100 by 20 with centres 60 apart gives
        // 300, and a source 150 to the left lands at x = -150 * 20 / 120 = -25.
        val targetCornerOffset = targetBounds.getWidth() / targetBounds.getHeight() * verticalOffset
        if (sourceCenterX < targetCenterX - targetCornerOffset) {
          route.setTargetPoint(Point(-targetBounds.getWidth() / 2, targetBounds.getHeight() / 2))
        } else if (sourceCenterX > targetCenterX + targetCornerOffset) {
          route.setTargetPoint(Point(targetBounds.getWidth() / 2, targetBounds.getHeight() / 2))
        } else {
          route.setTargetPoint(Point((sourceCenterX - targetCenterX) * targetBounds.getHeight() / (2.0 * verticalOffset), targetBounds.getHeight() / 2))
        }
        // The source end aims at the chosen target anchor, not at the target centre.
        val targetAnchorX = targetCenterX + route.getTargetPoint().x
        val anchorVerticalOffset = verticalOffset - route.getTargetPoint().y
        val sourceCornerOffset = sourceBounds.getWidth() / sourceBounds.getHeight() * anchorVerticalOffset
        if (targetAnchorX > sourceCenterX + sourceCornerOffset) {
          route.setSourcePoint(Point(sourceBounds.getWidth() / 2, -sourceBounds.getHeight() / 2))
        } else if (targetAnchorX < sourceCenterX - sourceCornerOffset) {
          route.setSourcePoint(Point(-sourceBounds.getWidth() / 2, -sourceBounds.getHeight() / 2))
        } else {
          route.setSourcePoint(Point((targetAnchorX - sourceCenterX) * sourceBounds.getHeight() / (2.0 * anchorVerticalOffset), -sourceBounds.getHeight() / 2))
        }
      }
    }
  }

  /**
   * Slope is half the spread between the first and last child centres, divided by the gap from the
   * node's centre to the first child. Above MAXIMUM_SLOPE the gap is stretched by slope /
   * MAXIMUM_SLOPE; e.g. twice the limit over a gap of 50 adds 50.
   */
  private fun normalizeSlope(graph: LayoutGraph, node: Node, yOffset: Double) {
    val children = node.outEdges().asSequence().map { it.target() }.toList()
    val bounds = graph.getLayout(node)
    var additionalOffset = 0.0
    if (children.size > 1) {
      val firstBounds = graph.getLayout(children.first())
      val lastBounds = graph.getLayout(children.last())
      val horizontalOffset = lastBounds.getX() + lastBounds.getWidth() / 2 - firstBounds.getX() - firstBounds.getWidth() / 2
      val verticalOffset = bounds.getY() + bounds.getHeight() / 2 - firstBounds.getY() - firstBounds.getHeight()
      val slope = horizontalOffset / (2.0 * verticalOffset)
      if (slope > MAXIMUM_SLOPE) {
        additionalOffset = verticalOffset * slope / MAXIMUM_SLOPE - verticalOffset
      }
    }
    // The extra offset goes only to descendants and accumulates down the tree, moving whole child
    // subtrees away from this node.
    for (child in children) {
      normalizeSlope(graph, child, yOffset + additionalOffset)
    }
    bounds.setLocation(bounds.getX(), bounds.getY() - yOffset)
  }

  /**
   * Builds one side outline of the subtree, walking away from the node. It yields the node's own
   * box edge, then the gap to the children at the outermost edge's target anchor, then all the
   * children's profiles merged.
   */
  private fun getProfile(graph: LayoutGraph, node: Node, left: Boolean): Sequence<Pair<Double, Double>> = sequence {
    val bounds = graph.getLayout(node)
    val side = if (left) 0.0 else bounds.getWidth()
    yield(bounds.getHeight() to bounds.getX() + side)
    val edges = node.outEdges()
    if (!edges.ok()) {
      return@sequence
    }
    if (!left) {
      edges.toLast()
    }
    val edge = edges.edge()
    val sourceBounds = graph.getLayout(edge.source())
    val targetBounds = graph.getLayout(edge.target())
    val route = graph.getLayout(edge)
    yield(sourceBounds.getY() - targetBounds.getY() - targetBounds.getHeight() to targetBounds.getX() + targetBounds.getWidth() / 2 + route.getTargetPoint().x)
    yieldAll(
      node.outEdges().asSequence()
        .map { getProfile(graph, it.target(), left) }
        .reduce { acc, profile -> mergeProfiles(acc, profile, left) }
    )
  }

  /**
   * Cuts both profiles, which share a base, at every boundary of either and keeps the outer x: the
   * smaller for the left side, the larger for the right. Leftover segments pass through unchanged.
   * Example, left side: (10, 5),(20, 8) with (15, 3) gives (10, 3),(5, 3),(15, 8).
   */
  private fun mergeProfiles(first: Sequence<Pair<Double, Double>>, second: Sequence<Pair<Double, Double>>,
                            isLeft: Boolean): Sequence<Pair<Double, Double>> {
    val firstIterator = first.toList().listIterator()
    val secondIterator = second.toList().listIterator()
    var firstRest: Pair<Double, Double>? = null
    var secondRest: Pair<Double, Double>? = null

    fun nextFallback(): Pair<Double, Double>? {
      return when {
        firstRest != null -> firstRest!!.also { firstRest = null }
        secondRest != null -> secondRest!!.also { secondRest = null }
        firstIterator.hasNext() -> firstIterator.next()
        secondIterator.hasNext() -> secondIterator.next()
        else -> null
      }
    }

    return generateSequence {
      // A freshly read element is parked in firstRest, so if second is already exhausted,
      // nextFallback returns it instead of dropping it.
      val firstElem = firstRest ?: if (firstIterator.hasNext()) firstIterator.next().also { firstRest = it } else return@generateSequence nextFallback()
      val secondElem = secondRest ?: if (secondIterator.hasNext()) secondIterator.next().also { secondRest = it } else return@generateSequence nextFallback()
      val newHeight: Double
      when {
        firstElem.first < secondElem.first -> {
          newHeight = firstElem.first
          firstRest = null
          secondRest = (secondElem.first - firstElem.first) to secondElem.second
        }
        else -> {
          newHeight = secondElem.first
          secondRest = null
          firstRest = (firstElem.first - secondElem.first) to firstElem.second
        }
      }
      val newOffset = when {
        isLeft && firstElem.second < secondElem.second || !isLeft && firstElem.second > secondElem.second -> firstElem.second
        else -> secondElem.second
      }
      newHeight to newOffset
    }
  }

  /**
   * Yields x2 - x1 after each step along the accumulated height. p1 is the right outline of a left
   * sibling and p2 the left outline of its neighbour, so the minimum is their tightest clearance.
   * It stops once the profile due to advance is exhausted. Example: p1 (20, 100),(30, 140) and p2
   * (20, 160),(30, 150) yield 60, 50, 10.
   */
  private fun profilesDistance(p1: Sequence<Pair<Double, Double>>, p2: Sequence<Pair<Double, Double>>): Sequence<Double> {
    val it1 = p1.iterator()
    val it2 = p2.iterator()
    if (!it1.hasNext()) {
      return emptySequence()
    }
    val firstSegment = it1.next()
    var position1 = firstSegment.first
    var x1 = firstSegment.second
    var position2 = 0.0
    var x2 = 0.0
    var count1 = 1
    var count2 = 0
    return generateSequence {
      // Advance the profile whose current segment ends higher; on a tie, the one with fewer segments read
      if (position2 < position1 || position2 == position1 && count2 <= count1) {
        if (!it2.hasNext()) {
          return@generateSequence null
        }
        val (height, x) = it2.next()
        position2 += height
        x2 = x
        count2++
      }
      else {
        if (!it1.hasNext()) {
          return@generateSequence null
        }
        val (height, x) = it1.next()
        position1 += height
        x1 = x
        count1++
      }
      x2 - x1
    }
  }

  /**
   * Leaves the edge anchors stale until setEdgeAnchors runs again.
   */
  private fun shiftSubtree(graph: LayoutGraph, node: Node, offset: Double) {
    val bounds = graph.getLayout(node)
    bounds.setLocation(bounds.getX() + offset, bounds.getY())
    for (edge in node.outEdges().asSequence()) {
      shiftSubtree(graph, edge.target(), offset)
    }
  }

  /**
   * Packs the grandchildren first, then measures all neighbour clearances before moving anything.
   * prefixSums[i] is how far child i could move toward the first child while leaving exactly
   * HORIZONTAL_DISTANCE gaps. Subtracting it from half the total keeps the midpoint of the first
   * and last child fixed. Example: excesses of 30 and 10 give sums 0, 30, 40 and moves of +20,
   * -10, -20.
   */
  private fun collapseChildren(graph: LayoutGraph, node: Node) {
    val children = node.outEdges().asSequence().map { it.target() }.toList()
    if (children.isEmpty()) {
      return
    }
    for (child in children) {
      collapseChildren(graph, child)
    }
    val clearances = (1..children.size - 1).map {
      val first = children[it - 1]
      val second = children[it]
      val firstProfile = getProfile(graph, first, false)
      val secondProfile = getProfile(graph, second, true)
      profilesDistance(firstProfile, secondProfile).minOrNull() ?: 0.0
    }
    val prefixSums = DoubleArray(children.size)
    for (i in 1 until prefixSums.size) {
      prefixSums[i] = prefixSums[i - 1] + clearances[i - 1] - HORIZONTAL_DISTANCE
    }
    val shift = 0.5 * prefixSums[children.size - 1]
    for (i in children.indices) {
      val child = children[i]
      shiftSubtree(graph, child, shift - prefixSums[i])
    }
  }

}
