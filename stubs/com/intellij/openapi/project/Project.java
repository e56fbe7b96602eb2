// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.project;

public interface Project {
  default boolean isDisposed() {
    return false;
  }
}
