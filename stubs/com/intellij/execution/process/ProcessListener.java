// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.EventListener;

public interface ProcessListener extends EventListener {
  default void onTextAvailable(ProcessEvent event, Key outputType) {
  }
}
