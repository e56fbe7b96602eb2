// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util;

public final class NlsContexts {
  private NlsContexts() {
  }

  /** Marks the text of a label as shown to the user. */
  public @interface Label {
  }
}
