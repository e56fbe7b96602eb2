package com.intellij.ide.checksum;

/** The diagnostics guard the codec asks for; it is always present. */
public final class Diagnostics {
  private static final Diagnostics INSTANCE = new Diagnostics();

  private Diagnostics() {
  }

  public static Diagnostics instance() {
    return INSTANCE;
  }
}
