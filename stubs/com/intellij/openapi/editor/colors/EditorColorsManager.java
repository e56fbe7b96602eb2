// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.editor.colors;

import javax.swing.UIManager;
import java.awt.Color;

public class EditorColorsManager {
  private static final EditorColorsManager INSTANCE = new EditorColorsManager();

  public static EditorColorsManager getInstance() {
    return INSTANCE;
  }

  /** The scheme follows the look and feel: the editor background is that of its text panes. */
  public EditorColorsScheme getGlobalScheme() {
    return () -> {
      Color color = UIManager.getColor("EditorPane.background");
      return color != null ? color : Color.WHITE;
    };
  }
}
