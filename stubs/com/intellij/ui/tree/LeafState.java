// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.tree;

/** Whether a tree node shows as a leaf before its children are loaded. */
public enum LeafState {
  DEFAULT, ALWAYS, NEVER;

  public interface Supplier {
    LeafState getLeafState();
  }
}
