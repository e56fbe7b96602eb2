// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
  private final Presentation presentation;

  public AnActionEvent(Presentation presentation) {
    this.presentation = presentation;
  }

  public Presentation getPresentation() {
    return presentation;
  }
}
