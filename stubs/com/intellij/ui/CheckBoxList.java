// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.UIManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/** A list of check boxes, each for an item: a click on the box or the space key ticks or unticks it. */
public class CheckBoxList<T> extends JList<JCheckBox> {
  private final DefaultListModel<JCheckBox> boxes = new DefaultListModel<>();
  private final List<T> items = new ArrayList<>();
  private CheckBoxListListener listener;

  public CheckBoxList() {
    setModel(boxes);
    setCellRenderer((list, box, index, selected, focused) -> {
      box.setBackground(selected ? getSelectionBackground() : getBackground());
      box.setForeground(selected ? getSelectionForeground() : getForeground());
      box.setEnabled(isEnabled());
      return box;
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        int index = locationToIndex(e.getPoint());
        if (index < 0 || !getCellBounds(index, index).contains(e.getPoint())) return;
        Icon icon = UIManager.getIcon("CheckBox.icon");
        int boxWidth = (icon != null ? icon.getIconWidth() : 16) + boxes.get(index).getInsets().left;
        if (e.getX() - getCellBounds(index, index).x < boxWidth) toggle(index);
      }
    });
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) toggle(getSelectedIndex());
      }
    });
  }

  public void addItem(T item, String text, boolean selected) {
    items.add(item);
    boxes.addElement(new JCheckBox(text, selected));
  }

  /** The item at the index, or null when there is none (as for -1, no selection). */
  public T getItemAt(int index) {
    return index >= 0 && index < items.size() ? items.get(index) : null;
  }

  public boolean isItemSelected(int index) {
    return boxes.get(index).isSelected();
  }

  public boolean isEmpty() {
    return boxes.isEmpty();
  }

  public void setCheckBoxListListener(CheckBoxListListener listener) {
    this.listener = listener;
  }

  private void toggle(int index) {
    JCheckBox box = boxes.get(index);
    box.setSelected(!box.isSelected());
    repaint(getCellBounds(index, index));
    if (listener != null) listener.checkBoxSelectionChanged(index, box.isSelected());
  }
}
