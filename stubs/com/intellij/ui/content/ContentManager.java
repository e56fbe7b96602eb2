// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.content;

import com.intellij.openapi.util.Disposer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

/** The tabs of a tool window: a tabbed pane whose tabs close by their x button. */
public class ContentManager {
  private final JTabbedPane tabs = new JTabbedPane();
  private final List<Content> contents = new ArrayList<>();
  private final List<ContentManagerListener> listeners = new ArrayList<>();

  public JComponent getComponent() {
    return tabs;
  }

  public ContentFactory getFactory() {
    return ContentFactory.getInstance();
  }

  public void addContentManagerListener(ContentManagerListener listener) {
    listeners.add(listener);
  }

  /**
   * This stub fires no contentAdded event to the listeners, unlike the IDE's manager.
   */
  public void addContent(Content content) {
    content.setManager(this);
    contents.add(content);
    tabs.addTab(content.getDisplayName(), content.getComponent());
    JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    tab.setOpaque(false);
    tab.add(new JLabel(content.getDisplayName()));
    JButton close = new JButton("x");
    close.setBorder(null);
    close.setContentAreaFilled(false);
    close.addActionListener(e -> removeContent(content, true));
    tab.add(close);
    tabs.setTabComponentAt(tabs.getTabCount() - 1, tab);
  }

  public Content[] getContents() {
    return contents.toArray(new Content[0]);
  }

  public void setSelectedContent(Content content) {
    tabs.setSelectedIndex(contents.indexOf(content));
    if (content.getPreferredFocusableComponent() != null) content.getPreferredFocusableComponent().requestFocusInWindow();
  }

  /** Removes the tab, tells the listeners, then disposes the content's disposer when asked to. */
  public boolean removeContent(Content content, boolean dispose) {
    int index = contents.indexOf(content);
    if (index < 0) return false;
    contents.remove(index);
    tabs.removeTabAt(index);
    // Listeners hear of the removal only afterwards; the IDE first sends contentRemoveQuery, where
    // a listener can veto it.
    for (ContentManagerListener listener : new ArrayList<>(listeners)) {
      listener.contentRemoved(new ContentManagerEvent(this, content));
    }
    if (dispose && content.getDisposer() != null) Disposer.dispose(content.getDisposer());
    return true;
  }
}
