// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
  public JBCheckBox(String text) {
    super(text);
  }
}
