// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.ui.tree

import com.intellij.ui.tree.TreeVisitor
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import javax.swing.JTree
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreePath

object TreeUtil {
  /**
   * Expands the tree from its root along the paths that [visitor] continues into, waiting for children that are
   * still loading; the promise gets the path it stops at, or null when none matches.
   */
  @JvmStatic
  fun promiseExpand(tree: JTree, visitor: TreeVisitor): Promise<TreePath?> {
    val promise = AsyncPromise<TreePath?>()
    fun step(path: TreePath) {
      when (visitor.visit(path)) {
        TreeVisitor.Action.INTERRUPT -> { tree.expandPath(path); promise.setResult(path) }
        TreeVisitor.Action.CONTINUE -> {
          tree.expandPath(path)
          val model = tree.model
          val node = path.lastPathComponent
          val count = model.getChildCount(node)
          if (count == 0 && !model.isLeaf(node)) {
            model.addTreeModelListener(object : TreeModelListener {
              fun retry() { model.removeTreeModelListener(this); step(path) }
              override fun treeNodesChanged(e: TreeModelEvent) = retry()
              override fun treeNodesInserted(e: TreeModelEvent) = retry()
              override fun treeNodesRemoved(e: TreeModelEvent) = retry()
              override fun treeStructureChanged(e: TreeModelEvent) = retry()
            })
            return
          }
          val next = (0 until count).map { path.pathByAddingChild(model.getChild(node, it)) }
            .firstOrNull { visitor.visit(it).let { a -> a == TreeVisitor.Action.CONTINUE || a == TreeVisitor.Action.INTERRUPT } }
          if (next != null) step(next) else promise.setResult(null)
        }
        else -> promise.setResult(null)
      }
    }
    step(TreePath(tree.model.root))
    return promise
  }
}
