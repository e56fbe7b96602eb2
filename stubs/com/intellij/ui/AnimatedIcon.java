// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

import javax.swing.Icon;
import javax.swing.Timer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** A spinner: eight dots, one of them dark, turning every 125 ms while the icon is painted. */
public class AnimatedIcon implements Icon {
  public static class Default extends AnimatedIcon {
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D)g.create();
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int current = (int)(System.currentTimeMillis() / 125 % 8);
    for (int i = 0; i < 8; i++) {
      double angle = Math.PI * 2 * i / 8;
      g2.setColor(i == current ? Color.DARK_GRAY : Color.LIGHT_GRAY);
      g2.fillOval(x + 6 + (int)Math.round(5 * Math.cos(angle)), y + 6 + (int)Math.round(5 * Math.sin(angle)), 4, 4);
    }
    g2.dispose();
    if (c != null) {
      Timer timer = new Timer(125, e -> c.repaint());
      timer.setRepeats(false);
      timer.start();
    }
  }

  @Override
  public int getIconWidth() {
    return 16;
  }

  @Override
  public int getIconHeight() {
    return 16;
  }
}
