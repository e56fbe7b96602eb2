// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import java.awt.Component;

public final class ComponentUtil {
  private ComponentUtil() {
  }

  /** The viewport that shows {@code component} as its view, if any. */
  public static JViewport getViewport(Component component) {
    return component != null && component.getParent() instanceof JViewport viewport ? viewport : null;
  }

  /** The scroll pane whose viewport shows {@code component}, if any. */
  public static JScrollPane getScrollPane(Component component) {
    JViewport viewport = getViewport(component);
    return viewport != null && viewport.getParent() instanceof JScrollPane pane ? pane : null;
  }

  /** The nearest of {@code component} and its parents that is a {@code type}. */
  public static <T> T getParentOfType(Class<? extends T> type, Component component) {
    for (Component c = component; c != null; c = c.getParent()) {
      if (type.isInstance(c)) return type.cast(c);
    }
    return null;
  }
}
