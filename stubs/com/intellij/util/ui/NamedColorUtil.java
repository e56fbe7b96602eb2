// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.ui;

import javax.swing.UIManager;
import java.awt.Color;

public final class NamedColorUtil {
  private NamedColorUtil() {
  }

  /** The colour of separating lines, from the look and feel. */
  public static Color getBoundsColor() {
    Color color = UIManager.getColor("Separator.foreground");
    return color != null ? color : Color.GRAY;
  }
}
