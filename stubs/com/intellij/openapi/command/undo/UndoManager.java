// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.command.undo;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;

import java.util.ArrayDeque;
import java.util.Deque;

/** The project's undo stack: undo takes back the last action performed. */
@Service(Service.Level.PROJECT)
public final class UndoManager {
  private final Deque<UndoableAction> done = new ArrayDeque<>();

  public static UndoManager getInstance(Project project) {
    return project.getService(UndoManager.class);
  }

  public synchronized void undoableActionPerformed(UndoableAction action) {
    done.push(action);
  }

  public synchronized void undo(FileEditor editor) {
    if (!done.isEmpty()) done.pop().undo();
  }
}
