// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.credentialStore;

import javax.swing.JCheckBox;

/** A "Remember" check box that starts as the user last left it. */
public final class RememberCheckBoxState {
  private static volatile boolean selected = true;

  public static JCheckBox createCheckBox(String toolTip) {
    JCheckBox checkBox = new JCheckBox("Remember", selected);
    checkBox.setToolTipText(toolTip);
    return checkBox;
  }

  public static void update(JCheckBox checkBox) {
    selected = checkBox.isSelected();
  }
}
