// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui.content;

public interface ContentManagerListener {
  default void contentRemoved(ContentManagerEvent event) {
  }
}
