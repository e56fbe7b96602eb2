// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

/** A place in a file: navigating opens the file's editor with the caret there. */
public class OpenFileDescriptor implements Navigatable {
  private final Project project;
  private final VirtualFile file;
  private final int offset;

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    this.project = project;
    this.file = file;
    this.offset = offset;
  }

  public VirtualFile getFile() {
    return file;
  }

  public int getOffset() {
    return offset;
  }

  @Override
  public void navigate(boolean requestFocus) {
    FileEditorManager.getInstance(project).openTextEditor(this, requestFocus);
  }
}
