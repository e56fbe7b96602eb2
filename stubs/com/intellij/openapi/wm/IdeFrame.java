// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

/** A main window of the IDE, showing a project. */
public interface IdeFrame {
  Project getProject();
}
