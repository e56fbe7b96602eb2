// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import javax.swing.JFrame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

/** A tool window drawn as a frame of its own along its anchor's screen edge, holding its content manager's tabs. */
public class ToolWindow {
  private final String id;
  private final ToolWindowAnchor anchor;
  private final ContentManager contentManager = new ContentManager();
  private boolean available = true;
  private JFrame frame;

  ToolWindow(String id, ToolWindowAnchor anchor) {
    this.id = id;
    this.anchor = anchor;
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
      boolean horizontal = anchor == ToolWindowAnchor.BOTTOM || anchor == ToolWindowAnchor.TOP;
      int width = horizontal ? screen.width : screen.width / 3;
      int height = horizontal ? screen.height / 3 : screen.height;
      frame.setBounds(anchor == ToolWindowAnchor.RIGHT ? screen.x + screen.width - width : screen.x,
                      anchor == ToolWindowAnchor.BOTTOM ? screen.y + screen.height - height : screen.y, width, height);
    }
    frame.setVisible(true);
    if (runnable != null) runnable.run();
  }

  public void hide(Runnable runnable) {
    if (frame != null) frame.setVisible(false);
    if (runnable != null) runnable.run();
  }
}
