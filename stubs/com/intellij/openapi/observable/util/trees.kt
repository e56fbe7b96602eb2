// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.observable.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import javax.swing.JTree
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener

/** Calls [listener] on the next change of the tree's model, then stops listening. */
fun JTree.onceWhenTreeChanged(parentDisposable: Disposable? = null, listener: (TreeModelEvent) -> Unit) {
  val model = model
  val once = object : TreeModelListener {
    fun fire(e: TreeModelEvent) { model.removeTreeModelListener(this); listener(e) }
    override fun treeNodesChanged(e: TreeModelEvent) = fire(e)
    override fun treeNodesInserted(e: TreeModelEvent) = fire(e)
    override fun treeNodesRemoved(e: TreeModelEvent) = fire(e)
    override fun treeStructureChanged(e: TreeModelEvent) = fire(e)
  }
  model.addTreeModelListener(once)
  parentDisposable?.let { Disposer.register(it) { model.removeTreeModelListener(once) } }
}
