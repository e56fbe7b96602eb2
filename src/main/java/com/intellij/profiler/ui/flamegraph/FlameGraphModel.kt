package com.intellij.profiler.ui.flamegraph

/** What the panel shows: it lays itself out as nodes. */
interface FlameGraphModel<T> {
  fun isEmpty(): Boolean

  /** The nodes currently shown, laid out. */
  fun createNodes(): MutableList<FlameGraphNode<T>>

  companion object {
    fun <T> createEmptyModel(): FlameGraphModel<T> = object : FlameGraphModel<T> {
      override fun isEmpty() = true
      override fun createNodes() = mutableListOf<FlameGraphNode<T>>()
    }
  }
}

/** Is told when the panel is about to show the nodes of a new or refolded model. */
fun interface FlameGraphModelListener<T> {
  fun beforeModelUpdated(panel: FlameGraphPanel<T>)
}
