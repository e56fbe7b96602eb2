// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
  EDT, BGT
}
