// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;
import java.util.function.Function;

/** Renders each value as the text that a function gives for it. */
public final class SimpleListCellRenderer<T> implements ListCellRenderer<T> {
  private final DefaultListCellRenderer label = new DefaultListCellRenderer();
  private final String nullValue;
  private final Function<? super T, String> getText;

  private SimpleListCellRenderer(String nullValue, Function<? super T, String> getText) {
    this.nullValue = nullValue;
    this.getText = getText;
  }

  public static <T> SimpleListCellRenderer<T> create(String nullValue, Function<? super T, String> getText) {
    return new SimpleListCellRenderer<>(nullValue, getText);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean focused) {
    return label.getListCellRendererComponent(list, value == null ? nullValue : getText.apply(value), index, selected, focused);
  }
}
