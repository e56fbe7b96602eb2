// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.wm.ex;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class WindowManagerEx {
  private static final WindowManagerEx INSTANCE = new WindowManagerEx();

  public static WindowManagerEx getInstanceEx() {
    return INSTANCE;
  }

  public Window getMostRecentFocusedWindow() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
  }
}
