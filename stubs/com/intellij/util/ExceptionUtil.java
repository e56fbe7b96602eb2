// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

public final class ExceptionUtil {
  /** The first throwable of the given class in the cause chain, starting with t itself. */
  public static <T extends Throwable> T findCause(Throwable t, Class<T> causeClass) {
    while (t != null) {
      if (causeClass.isInstance(t)) return causeClass.cast(t);
      if (t.getCause() == t) break;
      t = t.getCause();
    }
    return null;
  }

  public static boolean causedBy(Throwable t, Class<? extends Throwable> causeClass) {
    return findCause(t, causeClass) != null;
  }
}
