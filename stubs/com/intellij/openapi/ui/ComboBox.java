// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
  public ComboBox() {
  }

  public ComboBox(E[] items) {
    super(items);
  }

  @SuppressWarnings("unchecked")
  public E getItem() {
    return (E)getSelectedItem();
  }

  public void setItem(E item) {
    setSelectedItem(item);
  }
}
