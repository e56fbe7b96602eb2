// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Reports a press and release of the same button over the component as a click, with the click count. */
public abstract class ClickListener {
  private static final int DRAG_TOLERANCE = 4;

  public abstract boolean onClick(MouseEvent event, int clickCount);

  public void installOn(Component component, boolean allowDragWhileClicking) {
    MouseAdapter adapter = new MouseAdapter() {
      private Point pressPoint;

      @Override
      public void mousePressed(MouseEvent e) {
        pressPoint = e.getPoint();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        Point pressed = pressPoint;
        pressPoint = null;
        if (pressed == null || e.isPopupTrigger() || !component.contains(e.getPoint())) return;
        if (!allowDragWhileClicking && pressed.distance(e.getPoint()) > DRAG_TOLERANCE) return;
        if (onClick(e, e.getClickCount())) e.consume();
      }
    };
    component.addMouseListener(adapter);
  }
}
