// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING, WEAK_WARNING
}
