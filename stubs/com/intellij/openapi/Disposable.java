// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
