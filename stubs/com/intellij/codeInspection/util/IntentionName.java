// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.codeInspection.util;

/** Marks the name of an intention or fix as shown to the user. */
public @interface IntentionName {
}
