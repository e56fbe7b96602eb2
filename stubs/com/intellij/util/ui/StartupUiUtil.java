// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.ui;

import javax.swing.UIManager;
import java.awt.Font;

public final class StartupUiUtil {
  public static Font getLabelFont() {
    return UIManager.getFont("Label.font");
  }
}
