// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.components;

import javax.swing.JPasswordField;

public class JBPasswordField extends JPasswordField {
  public JBPasswordField() {
    
  }
}
