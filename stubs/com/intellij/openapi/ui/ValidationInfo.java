// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

/** An error message about a component. */
public class ValidationInfo {
  public final String message;
  public final JComponent component;

  public ValidationInfo(String message, JComponent component) {
    this.message = message;
    this.component = component;
  }
}
