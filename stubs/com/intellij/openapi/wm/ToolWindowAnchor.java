// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.wm;

public enum ToolWindowAnchor {
  BOTTOM
}
