// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.ui;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** A text painted over an owner that has nothing to show. */
public class StatusText {
  private String text = "";
  private boolean showAboveCenter = true;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text == null ? "" : text;
  }

  public boolean isShowAboveCenter() {
    return showAboveCenter;
  }

  public void setShowAboveCenter(boolean showAboveCenter) {
    this.showAboveCenter = showAboveCenter;
  }

  /** Paints the text centred horizontally, at a third of the owner's height or at its middle. */
  public void paint(Component owner, Graphics g) {
    if (text.isEmpty()) return;
    g.setColor(owner.getForeground());
    g.setFont(owner.getFont());
    FontMetrics fm = g.getFontMetrics();
    int x = (owner.getWidth() - fm.stringWidth(text)) / 2;
    int y = owner.getHeight() / (showAboveCenter ? 3 : 2) + fm.getAscent() / 2;
    g.drawString(text, x, y);
  }
}
