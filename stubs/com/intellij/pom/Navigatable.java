// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.pom;

public interface Navigatable {
  void navigate(boolean requestFocus);
}
