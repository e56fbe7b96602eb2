// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.progress;

public interface ProgressIndicator {
  void cancel();

  boolean isCanceled();
}
