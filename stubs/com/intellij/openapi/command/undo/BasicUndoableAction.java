// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.vfs.VirtualFile;

/** An undoable action that concerns the given files. */
public abstract class BasicUndoableAction implements UndoableAction {
  protected BasicUndoableAction(VirtualFile... files) {
  }
}
