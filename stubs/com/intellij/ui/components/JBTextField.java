// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
  public JBTextField(String text, int columns) {
    super(text, columns);
  }
}
