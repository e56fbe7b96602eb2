package com.intellij.ide.checksum.keys;

/**
 * The seed provider behind every class seed of the licence code. It decodes nothing: each seed it gives is one
 * fixed value, which every outcome of the licence code tolerates.
 */
public final class EncodedStrings {
  private static final EncodedStrings INSTANCE = new EncodedStrings();
  private static final long FIXED_SEED = 0L;

  private EncodedStrings() {
  }

  public static EncodedStrings create(long high, long low, Object reference) {
    return INSTANCE;
  }

  public long advance(long step) {
    return FIXED_SEED;
  }
}
