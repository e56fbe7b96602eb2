// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeInspection;

import org.jdom.Element;

import javax.swing.JComponent;

/** An inspection tool of a profile, with its settings. */
public abstract class InspectionProfileEntry {
  public abstract String getShortName();

  public JComponent createOptionsPanel() {
    return null;
  }

  public void readSettings(Element node) {
  }

  public void writeSettings(Element node) {
  }
}
