// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util;

public final class NlsActions {
  private NlsActions() {
  }

  /** Marks the text of an action as shown to the user. */
  public @interface ActionText {
  }
}
