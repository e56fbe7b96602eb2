// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import javax.swing.JFrame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/** A tool window drawn as a frame of its own along the bottom of the screen, holding its content manager's tabs. */
public class ToolWindow {
  private final String id;
  private final ContentManager contentManager = new ContentManager();
  private boolean available = true;
  private JFrame frame;

  ToolWindow(String id) {
    this.id = id;
  }

  public ContentManager getContentManager() {
    return contentManager;
  }

  public boolean isAvailable() {
    return available;
  }

  /** An unavailable tool window is hidden and cannot be shown. */
  public void setAvailable(boolean available) {
    this.available = available;
    if (!available && frame != null) frame.setVisible(false);
  }

  public boolean isVisible() {
    return frame != null && frame.isVisible();
  }

  public void show(Runnable runnable) {
    if (!available) return;
    if (frame == null) {
      frame = new JFrame(id);
      frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
      frame.add(contentManager.getComponent());
      Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      frame.setBounds(screen.x, screen.y + screen.height - screen.height / 3, screen.width, screen.height / 3);
    }
    frame.setVisible(true);
    if (runnable != null) runnable.run();
  }

  public void hide(Runnable runnable) {
    if (frame != null) frame.setVisible(false);
    if (runnable != null) runnable.run();
  }
}
