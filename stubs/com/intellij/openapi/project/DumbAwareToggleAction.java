// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.Icon;

public abstract class DumbAwareToggleAction extends DumbAwareAction {
  protected DumbAwareToggleAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  @Override
  public void actionPerformed(AnActionEvent e) {
    setSelected(e, !isSelected(e));
  }
}
