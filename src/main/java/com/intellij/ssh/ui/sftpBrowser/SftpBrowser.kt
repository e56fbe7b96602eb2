package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.observable.util.onceWhenTreeChanged
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Ref
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.SshBundle
import com.intellij.ssh.SshException
import com.intellij.ssh.channels.SftpChannel
import com.intellij.ssh.connectionBuilder
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.TreePathUtil
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.ExceptionUtil
import com.intellij.util.ui.tree.TreeUtil
import java.awt.event.FocusAdapter
import java.awt.event.FocusEvent
import javax.swing.JTree
import javax.swing.border.Border
import javax.swing.tree.TreePath
import javax.swing.tree.TreeSelectionModel

/**
 * Tree view of a remote file system read through one SFTP channel. At most one row can be
 * selected, because createDirectory and fullPath act on a single selected node.
 */
class SftpBrowser(
  internal val sftpChannel: SftpChannel,
  parentDisposable: Disposable,
  foldersOnly: Boolean,
  pathToExpand: String? = null,
  border: Border? = null
) : JTree() {

  private val myModel: SftpTreeModel
  private val myCellRenderer: SftpNodeRenderer

  init {
    myModel = SftpTreeModel(sftpChannel, parentDisposable, foldersOnly)
    myCellRenderer = SftpNodeRenderer()

    editable = false
    if (border != null) {
      setBorder(border)
    }
    setRootVisible(true)
    setShowsRootHandles(false)

    selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION

    addFocusListener(object : FocusAdapter() {
      override fun focusGained(e: FocusEvent) {
        // Selecting the root on focus gives keyboard users a starting row, so fullPath is not
        // empty right after focus.
        if (selectionCount == 0) {
          setSelectionRow(0)
        }
      }
    })

    // Expansion must come after the async model is installed, because promiseExpand walks this
    // tree's current model.
    model = AsyncTreeModel(myModel, true, parentDisposable)
    if (pathToExpand != null) {
      expandPath(pathToExpand)
    }
    // The setter, not JTree's protected field of that name, so that the tree UI paints with it.
    setCellRenderer(myCellRenderer)
  }

  private fun expandPath(pathToExpand: String) {
    // Empty segments are dropped, so "/home/user/" becomes ["home", "user"] and a leading or
    // doubled slash adds no level.
    val nodes = pathToExpand.split("/").filter { it.isNotEmpty() }
    val path = TreePathUtil.convertArrayToTreePath(*nodes.toTypedArray())
    // Nodes are matched by their remote file name, not by their display string.
    TreeUtil.promiseExpand(this, TreeVisitor.ByTreePath(true, path) { nodeFileName(it) })
  }

  private fun nodeFileName(node: Any?): String? {
    return (node as? SftpNode)?.remoteFileObject?.name()
  }

  val fullPath: String
    get() {
      return selectionPath?.run {
        // Returns an empty string when nothing is selected. The root's name is "/", so "//" is folded.
        path.joinToString("/") { node -> (node as SftpNode).let { it.nameOverride ?: it.remoteFileObject.name() } }.replaceFirst("//", "/")
      } ?: ""
    }

  fun createDirectory(name: String) {
    val selectionPathBeforeCreation = selectionPath

    // With no selection fullPath is "", so "docs" becomes "/docs"; under the root "/" it does too.
    val dirPath = "${fullPath.trimEnd('/')}/${name}"
    // The modal task runs off the caller's thread, so its failure is stored here and handled after
    // run returns.
    val exceptionRef = Ref.create<Throwable?>()
    ProgressManager.getInstance().run(object : Task.Modal(null, SshBundle.message("create.directory"), true) {
      override fun run(indicator: ProgressIndicator) {
        try {
          sftpChannel.mkdir(dirPath)
        }
        catch (t: Throwable) {
          exceptionRef.set(t)
        }
      }
    })
    val exception = exceptionRef.get()
    if (exception == null) {
      // lets schedule selection (without executing it); without a selection the directory is in the root
      val parentPath = selectionPathBeforeCreation ?: TreePath(myModel.root)

      val parent = parentPath.lastPathComponent
      if (parent !is SftpNode) return

      // clear parent's caches (probably containing the outdated children files)
      // and reload it from the channel to load an actual directory content
      parent.clearCachedData()
      myModel.reload(parentPath)

      // change the selection when the parent children will be loaded
      if (isExpanded(parentPath)) {
        onceWhenTreeChanged {
          val siblings = (0 until model.getChildCount(parent)).map { model.getChild(parent, it) }
          val newItem = siblings.firstOrNull { sibling -> sibling is SftpNode && sibling.remoteFileObject.name() == name }
          // The new directory is selected only if the user has not moved the selection while
          // children were reloading.
          if (newItem != null && selectionPath == selectionPathBeforeCreation) {
            selectionPath = parentPath.pathByAddingChild(newItem)
            scrollPathToVisible(selectionPath)
          }
        }
      }
    } else if (ExceptionUtil.causedBy(exception, SshException::class.java)) {
      Logger.getInstance(SftpBrowser::class.java).warn("Failed to create directory $dirPath", exception)
      Messages.showWarningDialog(exception.localizedMessage, SshBundle.message("failed.to.create.directory", dirPath))
    } else {
      // do not expect some fancy or unchecked exceptions here
      throw exception
    }
  }


  companion object {
    @Throws(SshException::class)
    fun create(
      remoteCredentials: RemoteCredentials,
      parentDisposable: Disposable,
      foldersOnly: Boolean,
      pathToExpand: String? = null,
      border: Border? = null,
      timeoutInSeconds: Int = 0
    ): SftpBrowser {
      val channel = remoteCredentials.connectionBuilder()
        .openSftpChannel(timeoutInSeconds)
      Disposer.register(parentDisposable) { channel.close() }
      return SftpBrowser(channel, parentDisposable, foldersOnly, pathToExpand, border)
    }
  }
}
