// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeInsight.intention;

/** Marks a fix that is listed after the others. */
public interface LowPriorityAction {
}
