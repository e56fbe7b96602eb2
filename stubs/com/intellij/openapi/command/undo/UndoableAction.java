// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.command.undo;

public interface UndoableAction {
  void undo();

  void redo();
}
