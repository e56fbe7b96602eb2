package com.intellij.ssh.ui.sftpBrowser

import java.awt.Color
import java.awt.Component
import javax.swing.JTree
import javax.swing.UIManager
import javax.swing.tree.DefaultTreeCellRenderer

/** A node's name with a folder or file icon; grey when its folder may not be read, red when listing it failed. */
class SftpNodeRenderer : DefaultTreeCellRenderer() {
  override fun getTreeCellRendererComponent(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean,
                                            row: Int, hasFocus: Boolean): Component {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus)
    val node = value as? SftpNode ?: return this
    text = node.nameOverride ?: node.remoteFileObject.name()
    icon = UIManager.getIcon(if (!node.isDir) "Tree.leafIcon" else if (expanded) "Tree.openIcon" else "Tree.closedIcon")
    when {
      node.permissionDenied -> foreground = Color.GRAY
      node.failedToLoad -> foreground = Color.RED
    }
    return this
  }
}
