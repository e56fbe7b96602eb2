// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

public interface CheckBoxListListener {
  void checkBoxSelectionChanged(int index, boolean value);
}
