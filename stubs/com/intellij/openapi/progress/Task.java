// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

/** Work that ProgressManager runs off the event thread. */
public abstract class Task {
  private final String title;
  private final boolean canBeCancelled;

  protected Task(Project project, String title, boolean canBeCancelled) {
    this.title = title;
    this.canBeCancelled = canBeCancelled;
  }

  public abstract void run(ProgressIndicator indicator);

  public String getTitle() {
    return title;
  }

  public boolean isCancellable() {
    return canBeCancelled;
  }

  /** Runs while a modal progress dialog blocks the user. */
  public abstract static class Modal extends Task {
    public Modal(Project project, String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }
  }
}
