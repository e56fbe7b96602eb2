// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.awt.Window;

public class DiffManager {
  private static final DiffManager INSTANCE = new DiffManager();

  public static DiffManager getInstance() {
    return INSTANCE;
  }

  public DiffRequestPanel createRequestPanel(Project project, Disposable parent, Window window) {
    return new DiffRequestPanel();
  }
}
