// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.diff.util;

import com.intellij.openapi.util.Key;

public interface DiffUserDataKeys {
  Key<Boolean> FORCE_READ_ONLY = Key.create("Diff.ForceReadOnly");
}
