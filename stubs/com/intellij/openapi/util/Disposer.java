// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** A tree of disposables: disposing a parent disposes its children first, the last registered first. */
public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();

  public static Disposable newDisposable() {
    return newDisposable("newDisposable");
  }

  public static Disposable newDisposable(String debugName) {
    return new Disposable() {
      @Override
      public void dispose() {
      }

      @Override
      public String toString() {
        return debugName;
      }
    };
  }

  public static void register(Disposable parent, Disposable child) {
    synchronized (children) {
      children.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> list;
    synchronized (children) {
      list = children.remove(disposable);
    }
    if (list != null) {
      for (int i = list.size() - 1; i >= 0; i--) dispose(list.get(i));
    }
    disposable.dispose();
  }
}
