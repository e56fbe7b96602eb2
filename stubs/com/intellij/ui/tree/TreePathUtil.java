// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.tree;

import javax.swing.tree.TreePath;

public final class TreePathUtil {
  /** Null for no components. */
  public static TreePath convertArrayToTreePath(Object... components) {
    return components.length == 0 ? null : new TreePath(components);
  }
}
