// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.Map;

@Service(Service.Level.PROJECT)
public final class ToolWindowManager {
  private final Map<String, ToolWindow> toolWindows = new HashMap<>();

  public static ToolWindowManager getInstance(Project project) {
    return project.getService(ToolWindowManager.class);
  }

  public ToolWindow registerToolWindow(RegisterToolWindowTask task) {
    // Only the id is used; the task's anchor and dumb-mode flag are ignored, unlike in the IDE.
    ToolWindow toolWindow = new ToolWindow(task.getId());
    toolWindows.put(task.getId(), toolWindow);
    return toolWindow;
  }

  public ToolWindow getToolWindow(String id) {
    return toolWindows.get(id);
  }
}
