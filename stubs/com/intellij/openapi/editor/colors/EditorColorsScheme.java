// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public interface EditorColorsScheme {
  Color getDefaultBackground();
}
