// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

/** A named text style; here only its background colour. */
public final class TextAttributesKey {
  private final String externalName;
  private final Color background;

  private TextAttributesKey(String externalName, Color background) {
    this.externalName = externalName;
    this.background = background;
  }

  public static TextAttributesKey createTextAttributesKey(String externalName, Color background) {
    return new TextAttributesKey(externalName, background);
  }

  public Color getBackground() {
    return background;
  }

  @Override
  public String toString() {
    return externalName;
  }
}
