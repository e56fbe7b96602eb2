// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import java.awt.Taskbar;

/** Asks the desktop to draw the user's attention to the application, where it can. */
public class AppIcon {
  private static final AppIcon INSTANCE = new AppIcon();

  public static AppIcon getInstance() {
    return INSTANCE;
  }

  public void requestAttention(Project project, boolean critical) {
    if (Taskbar.isTaskbarSupported() && Taskbar.getTaskbar().isSupported(Taskbar.Feature.USER_ATTENTION)) {
      Taskbar.getTaskbar().requestUserAttention(true, critical);
    }
  }
}
