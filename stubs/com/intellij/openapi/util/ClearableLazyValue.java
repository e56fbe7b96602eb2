// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util;

import java.util.function.Supplier;

/** Computes its value on first use and keeps it until {@link #drop()}. */
public abstract class ClearableLazyValue<T> {
  private T value;
  private boolean cached;

  public static <T> ClearableLazyValue<T> create(Supplier<? extends T> computable) {
    return new ClearableLazyValue<>() {
      @Override
      protected T compute() {
        return computable.get();
      }
    };
  }

  protected abstract T compute();

  public synchronized T getValue() {
    if (!cached) {
      value = compute();
      cached = true;
    }
    return value;
  }

  public synchronized boolean isCached() {
    return cached;
  }

  public synchronized void drop() {
    cached = false;
    value = null;
  }
}
