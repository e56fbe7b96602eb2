// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij;

import javax.swing.UIManager;

public final class CommonBundle {
  public static String getOkButtonText() {
    return UIManager.getString("OptionPane.okButtonText");
  }

  public static String getCancelButtonText() {
    return UIManager.getString("OptionPane.cancelButtonText");
  }
}
