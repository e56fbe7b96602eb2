// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void cancel();

  boolean isCanceled();

  default void checkCanceled() {
    if (isCanceled()) throw new ProcessCanceledException();
  }

  default String getText() {
    return null;
  }

  default void setText(String text) {
  }
}
