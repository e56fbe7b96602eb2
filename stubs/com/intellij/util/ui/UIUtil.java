// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.ui;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class UIUtil {
  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }
}
