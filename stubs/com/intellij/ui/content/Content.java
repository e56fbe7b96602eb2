// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/** A tab of a tool window. */
public class Content {
  private final JComponent component;
  private final String displayName;
  private ContentManager manager;
  private JComponent preferredFocusableComponent;
  private Disposable disposer;
  private boolean shouldDisposeContent = true;

  Content(JComponent component, String displayName) {
    this.component = component;
    this.displayName = displayName;
  }

  public JComponent getComponent() {
    return component;
  }

  public String getDisplayName() {
    return displayName;
  }

  public ContentManager getManager() {
    return manager;
  }

  void setManager(ContentManager manager) {
    this.manager = manager;
  }

  public JComponent getPreferredFocusableComponent() {
    return preferredFocusableComponent;
  }

  public void setPreferredFocusableComponent(JComponent component) {
    preferredFocusableComponent = component;
  }

  Disposable getDisposer() {
    return shouldDisposeContent ? disposer : null;
  }

  public void setDisposer(Disposable disposer) {
    this.disposer = disposer;
  }

  public void setShouldDisposeContent(boolean value) {
    shouldDisposeContent = value;
  }
}
