// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public final class CustomShortcutSet implements ShortcutSet {
  private final KeyStroke[] keyStrokes;

  public CustomShortcutSet(KeyStroke... keyStrokes) {
    this.keyStrokes = keyStrokes;
  }

  /** Parses a key stroke written as {@link KeyStroke#getKeyStroke(String)} reads it, e.g. "shift ENTER". */
  public static CustomShortcutSet fromString(String keyStroke) {
    KeyStroke parsed = KeyStroke.getKeyStroke(keyStroke);
    if (parsed == null) throw new IllegalArgumentException("Bad key stroke: " + keyStroke);
    return new CustomShortcutSet(parsed);
  }

  @Override
  public KeyStroke[] getKeyStrokes() {
    return keyStrokes.clone();
  }
}
