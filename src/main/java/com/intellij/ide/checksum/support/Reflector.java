package com.intellij.ide.checksum.support;

import java.lang.reflect.Method;

/**
 * Packs a query for a reflective call and resolves the method to call. No hidden reference is resolved: every id
 * resolves to {@link #unresolved}, which answers null.
 */
public final class Reflector {
  private Reflector() {
  }

  public static Object[] arguments(Object query) {
    return new Object[]{query};
  }

  public static Method resolve(long id, long key) throws NoSuchMethodException {
    return Reflector.class.getDeclaredMethod("unresolved", Object.class);
  }

  private static Object unresolved(Object query) {
    return null;
  }
}
