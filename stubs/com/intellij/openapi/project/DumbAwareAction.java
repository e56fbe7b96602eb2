// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.Icon;
import java.util.function.Consumer;

/**
 * Unlike the platform class, this stub does not implement DumbAware.
 */
public abstract class DumbAwareAction extends AnAction {
  protected DumbAwareAction() {
  }

  protected DumbAwareAction(String text) {
    super(text);
  }

  protected DumbAwareAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public static DumbAwareAction create(Consumer<? super AnActionEvent> perform) {
    return new DumbAwareAction() {
      @Override
      public void actionPerformed(AnActionEvent e) {
        perform.accept(e);
      }
    };
  }
}
