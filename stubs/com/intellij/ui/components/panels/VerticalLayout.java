// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.components.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Stacks the visible children top to bottom, each at the container's width and its preferred height. */
public class VerticalLayout implements LayoutManager {
  private final int gap;

  public VerticalLayout(int gap) {
    this.gap = gap;
  }

  /**
   * The name is ignored, so every child stacks from the top, unlike the IDE's layout, which groups
   * children by TOP, CENTER or BOTTOM.
   */
  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return size(parent, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return size(parent, false);
  }

  private Dimension size(Container parent, boolean preferred) {
    int width = 0;
    int height = 0;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
      width = Math.max(width, d.width);
      height += (height > 0 ? gap : 0) + d.height;
    }
    Insets insets = parent.getInsets();
    return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
  }

  @Override
  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int y = insets.top;
    int width = parent.getWidth() - insets.left - insets.right;
    for (Component c : parent.getComponents()) {
      if (!c.isVisible()) continue;
      int height = c.getPreferredSize().height;
      c.setBounds(insets.left, y, width, height);
      y += height + gap;
    }
  }
}
