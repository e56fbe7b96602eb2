// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;

import javax.swing.Icon;
import java.util.HashMap;
import java.util.Map;

public final class Presentation implements Cloneable {
  private String text;
  private String description;
  private Icon icon;
  private boolean enabled = true;
  private boolean visible = true;
  private HashMap<Key<?>, Object> clientProperties = new HashMap<>();

  public String getText() {
    return text;
  }

  /**
   * Text is kept exactly as given; the platform's setText treats an underscore or ampersand as a
   * mnemonic marker, and its getText returns the text without that marker.
   */
  public void setText(String text) {
    this.text = text;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isEnabledAndVisible() {
    return enabled && visible;
  }

  public void setEnabledAndVisible(boolean value) {
    enabled = value;
    visible = value;
  }

  @SuppressWarnings("unchecked")
  public <T> T getClientProperty(Key<T> key) {
    return (T)clientProperties.get(key);
  }

  public <T> void putClientProperty(Key<T> key, T value) {
    clientProperties.put(key, value);
  }

  @SuppressWarnings("unchecked")
  @Override
  public Presentation clone() {
    try {
      Presentation copy = (Presentation)super.clone();
      copy.clientProperties = (HashMap<Key<?>, Object>)clientProperties.clone();
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
