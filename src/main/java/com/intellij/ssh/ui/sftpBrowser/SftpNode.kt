package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.ClearableLazyValue
import com.intellij.ssh.RemoteFileObject
import com.intellij.ssh.SftpChannelException
import com.intellij.ssh.SftpChannelPermissionDeniedException
import com.intellij.ui.tree.LeafState
import java.util.Enumeration
import javax.swing.tree.TreeNode

class SftpNode(val parent: SftpNode?,
               val remoteFileObject: RemoteFileObject,
               val foldersOnly: Boolean,
               val nameOverride: String? = null) : TreeNode, LeafState.Supplier {
  var permissionDenied: Boolean = false
  var failedToLoad: Boolean = false
  val isDir = remoteFileObject.isDir()

  // Children are listed from the remote side on first access; load failures yield an empty list and set a flag.
  val lazyChildren: ClearableLazyValue<List<SftpNode>> = ClearableLazyValue.create {
    try {
      // With foldersOnly, plain files are dropped. Children are sorted by name and get this node
      // as their parent.
      remoteFileObject.list().map { if (foldersOnly && !it.isDir()) null else SftpNode(this, it, foldersOnly) }
        .filterNotNull()
        .sortedBy { it.remoteFileObject.name() }
    }
    catch (e: SftpChannelPermissionDeniedException) {
      permissionDenied = true
      emptyList()
    }
    catch (e: SftpChannelException) {
      logger.info(e)
      failedToLoad = true
      emptyList()
    }
  }

  override fun getParent(): TreeNode? = parent

  override fun getChildAt(childIndex: Int): TreeNode {
    return lazyChildren.value[childIndex]
  }

  override fun getChildCount(): Int = lazyChildren.value.size

  override fun getIndex(node: TreeNode?): Int = lazyChildren.value.indexOf(node)

  override fun getAllowsChildren(): Boolean = isDir

  override fun isLeaf(): Boolean = !isDir

  /**
   * Wrapping the list in lazy defers the remote listing until the enumeration is first read.
   */
  override fun children(): Enumeration<out TreeNode> = Enumerator(lazy { lazyChildren.value })

  class Enumerator(val list: Lazy<List<SftpNode>>) : Enumeration<TreeNode> {
    val listIterator by lazy { list.value.listIterator() }

    override fun hasMoreElements(): Boolean = listIterator.hasNext()

    override fun nextElement(): TreeNode = listIterator.next()
  }

  override fun getLeafState(): LeafState {
    // Before the first listing the node claims children so the tree shows an expand arrow without
    // contacting the remote side. A file, and after loading an empty directory, including one whose
    // listing failed, is shown as a leaf.
    return if (!isDir || lazyChildren.isCached) {
      if (isDir && lazyChildren.value.isNotEmpty()) {
        LeafState.NEVER
      }
      else {
        LeafState.ALWAYS
      }
    }
    else {
      LeafState.NEVER
    }
  }

  /**
   * The remote object's cache is cleared before the children are dropped, so the next access lists
   * the directory again. The permissionDenied and failedToLoad flags are left as they are.
   */
  fun clearCachedData() {
    remoteFileObject.clearCachedData()
    lazyChildren.drop()
  }

  override fun toString(): String {
    return "SftpNode: $remoteFileObject"
  }

  companion object {
    val logger = Logger.getInstance(SftpBrowser::class.java)
  }
}
