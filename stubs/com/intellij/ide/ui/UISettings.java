// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ide.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class UISettings {
  /** The size of the look and feel's label font. */
  public static final float defFontSize = javax.swing.UIManager.getFont("Label.font").getSize2D();

  public static void setupAntialiasing(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
  }
}
