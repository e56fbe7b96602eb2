// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.Container;
import javax.swing.Icon;
import javax.swing.UIManager;

public final class UIUtil {
  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  /** Enables or disables the component and, when recursively, all that it contains. */
  public static void setEnabled(Component component, boolean enabled, boolean recursively) {
    component.setEnabled(enabled);
    if (recursively && component instanceof Container container) {
      for (Component child : container.getComponents()) setEnabled(child, enabled, true);
    }
  }
}
