// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public interface EditorColors {
  TextAttributesKey SEARCH_RESULT_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("SEARCH_RESULT_ATTRIBUTES", new Color(0xBCD8F8));
}
