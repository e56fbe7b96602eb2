// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import java.awt.Color;

public final class JBUI {
  private JBUI() {
  }

  /** Sizes in user-space pixels; the JRE scales them to the screen, so the user scale here is 1. */
  public static int scale(int i) {
    return i;
  }

  public static final class Borders {
    public static Border customLine(Color color, int top, int left, int bottom, int right) {
      return BorderFactory.createMatteBorder(top, left, bottom, right, color);
    }

    public static Border empty(int offset) {
      return BorderFactory.createEmptyBorder(offset, offset, offset, offset);
    }

    public static Border empty(int top, int left, int bottom, int right) {
      return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }

    public static Border emptyLeft(int offset) {
      return BorderFactory.createEmptyBorder(0, offset, 0, 0);
    }
  }
}
