/*
 * Adapts SftpNode objects to Swing's TreeModel: structure questions go straight to the nodes,
 * which do their own listing, while the model only keeps listeners and announces a structure
 * change on reload. The listeners are dropped once parentDisposable is disposed.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.intellij.ssh.channels.SftpChannel
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener
import javax.swing.tree.TreeModel
import javax.swing.tree.TreePath

/** The remote folders (and files, unless [foldersOnly]) under "/", read through [sftpChannel] as SftpNodes. */
class SftpTreeModel(sftpChannel: SftpChannel, parentDisposable: Disposable, foldersOnly: Boolean) : TreeModel {
  /**
   * Built once, so every view of this model shares the same nodes and whatever they have already
   * loaded.
   */
  private val root = SftpNode(null, sftpChannel.file("/"), foldersOnly, "/")
  /**
   * Copy-on-write lets reload walk the listeners while they add or remove themselves without a
   * ConcurrentModificationException.
   */
  private val listeners = CopyOnWriteArrayList<TreeModelListener>()

  init {
    // After disposal, reload reaches no listener, so views that are gone are not updated.
    Disposer.register(parentDisposable) { listeners.clear() }
  }

  override fun getRoot(): Any = root

  override fun getChild(parent: Any, index: Int): Any = (parent as SftpNode).getChildAt(index)

  override fun getChildCount(parent: Any): Int = (parent as SftpNode).childCount

  override fun isLeaf(node: Any): Boolean = (node as SftpNode).isLeaf

  /**
   * Foreign objects or null give -1, the TreeModel answer for an unknown child, instead of a cast
   * failure.
   */
  override fun getIndexOfChild(parent: Any?, child: Any?): Int = (parent as? SftpNode)?.getIndex(child as? SftpNode) ?: -1

  /**
   * Edits from the tree are ignored, so nodes cannot be renamed here.
   */
  override fun valueForPathChanged(path: TreePath, newValue: Any?) {}

  override fun addTreeModelListener(l: TreeModelListener) {
    listeners += l
  }

  override fun removeTreeModelListener(l: TreeModelListener) {
    listeners -= l
  }

  /** Tells the listeners that the children below [path] are to be read again. */
  fun reload(path: TreePath) {
    val event = TreeModelEvent(this, path)
    // A structure change makes a JTree drop the subtree below path and ask the nodes for it again.
    listeners.forEach { it.treeStructureChanged(event) }
  }
}
