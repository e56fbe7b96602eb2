// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.tree

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.swing.SwingUtilities
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/**
 * Loads the children of a node from [model] on a background thread. Until they arrive the node shows none; then
 * the structure below it changes. A structure change of [model] drops the loaded children below that path.
 */
class AsyncTreeModel(private val model: TreeModel, showLoadingNode: Boolean, parent: Disposable) : TreeModel, Disposable {
  private val executor = Executors.newSingleThreadExecutor { Thread(it, "AsyncTreeModel").apply { isDaemon = true } }
  private val listeners = CopyOnWriteArrayList<TreeModelListener>()
  private val children = HashMap<Any, List<Any>>()
  private val parents = HashMap<Any, Any>()
  private val loading = HashSet<Any>()

  init {
    Disposer.register(parent, this)
    model.addTreeModelListener(object : TreeModelListener {
      override fun treeNodesChanged(e: TreeModelEvent) = reload(e.treePath)
      override fun treeNodesInserted(e: TreeModelEvent) = reload(e.treePath)
      override fun treeNodesRemoved(e: TreeModelEvent) = reload(e.treePath)
      override fun treeStructureChanged(e: TreeModelEvent) = reload(e.treePath)
    })
  }

  private fun reload(path: TreePath?) = SwingUtilities.invokeLater {
    val node = path?.lastPathComponent ?: model.root
    if (children.remove(node) != null) load(node)
  }

  private fun load(node: Any) {
    if (!loading.add(node) || executor.isShutdown) return
    executor.execute {
      val loaded = (0 until model.getChildCount(node)).map { model.getChild(node, it) }
      SwingUtilities.invokeLater {
        loading.remove(node)
        children[node] = loaded
        loaded.forEach { parents[it] = node }
        val event = TreeModelEvent(this, pathTo(node))
        listeners.forEach { it.treeStructureChanged(event) }
      }
    }
  }

  private fun pathTo(node: Any): TreePath = parents[node]?.let { pathTo(it).pathByAddingChild(node) } ?: TreePath(node)

  /**
   * In this stub a node shows no children until its load finishes, because showLoadingNode is
   * ignored. The IntelliJ AsyncTreeModel shows a loading node in that place when showLoadingNode
   * is true.
   */
  private fun childrenOf(parent: Any): List<Any> = children[parent] ?: emptyList<Any>().also { load(parent) }

  override fun getRoot(): Any = model.root

  override fun getChild(parent: Any, index: Int): Any = childrenOf(parent)[index]

  override fun getChildCount(parent: Any): Int = childrenOf(parent).size

  override fun isLeaf(node: Any): Boolean = when ((node as? LeafState.Supplier)?.leafState) {
    LeafState.ALWAYS -> true
    LeafState.NEVER -> false
    else -> model.isLeaf(node)
  }

  override fun getIndexOfChild(parent: Any?, child: Any?): Int = children[parent]?.indexOf(child) ?: -1

  override fun valueForPathChanged(path: TreePath, newValue: Any?) = model.valueForPathChanged(path, newValue)

  override fun addTreeModelListener(l: TreeModelListener) {
    listeners += l
  }

  override fun removeTreeModelListener(l: TreeModelListener) {
    listeners -= l
  }

  override fun dispose() {
    executor.shutdownNow()
  }
}
