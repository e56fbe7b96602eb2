// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util.lang;

import java.util.List;

/** Several failures thrown as one. */
public final class CompoundRuntimeException extends RuntimeException {
  private CompoundRuntimeException(List<? extends Throwable> errors) {
    super(errors.toString(), errors.get(0));
    for (int i = 1; i < errors.size(); i++) addSuppressed(errors.get(i));
  }

  /** Throws the single error as it is (an unchecked one), several as one CompoundRuntimeException; nothing when empty. */
  public static void throwIfNotEmpty(List<? extends Throwable> errors) {
    if (errors == null || errors.isEmpty()) return;
    if (errors.size() == 1) {
      Throwable error = errors.get(0);
      if (error instanceof RuntimeException r) throw r;
      if (error instanceof Error e) throw e;
    }
    throw new CompoundRuntimeException(errors);
  }
}
