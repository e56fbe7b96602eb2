package com.intellij.xdebugger.impl.parallelStacks

import app.view.NodeBox

/** Node realizer of the parallel-stacks view: one node of the stack tree. */
internal class FrameRealizer : NodeBox() {
  var data: FrameNodeData? = null
}

/** The frames of a node, outermost first, and the thread stacks that run through them. */
internal class FrameNodeData(val frames: List<FrameInfo>, val stacks: List<StackInfo>)

internal class FrameInfo(val name: String, val priorityWeight: Double)

internal class StackInfo(val threadId: Long)

internal const val HORIZONTAL_DISTANCE = 20.0

internal const val VERTICAL_DISTANCE = 20.0

internal const val MAXIMUM_SLOPE = 1.5
