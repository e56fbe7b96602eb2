// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.diagnostic;

/** Marks an exception that steers control flow and is never logged. */
public interface ControlFlowException {
}
