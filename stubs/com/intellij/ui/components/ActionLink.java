// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.components;

import javax.swing.JButton;
import javax.swing.UIManager;
import java.awt.Cursor;
import java.awt.event.ActionListener;

/** A button drawn as a link. */
public class ActionLink extends JButton {
  public ActionLink(String text, ActionListener listener) {
    super(text);
    addActionListener(listener);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    if (UIManager.getColor("Component.linkColor") != null) setForeground(UIManager.getColor("Component.linkColor"));
  }
}
