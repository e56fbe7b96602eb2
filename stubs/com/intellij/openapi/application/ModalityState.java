// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.application;

import java.awt.Dialog;
import java.awt.Window;

public final class ModalityState {
  public static final ModalityState NON_MODAL = new ModalityState();
  private static final ModalityState MODAL = new ModalityState();
  private static final ModalityState ANY = new ModalityState();
  private static final ModalityState DEFAULT = new ModalityState();

  public static ModalityState any() {
    return ANY;
  }

  /** NON_MODAL unless a modal dialog is showing. */
  public static ModalityState current() {
    for (Window window : Window.getWindows()) {
      if (window instanceof Dialog dialog && dialog.isModal() && dialog.isShowing()) return MODAL;
    }
    return NON_MODAL;
  }

  public static ModalityState defaultModalityState() {
    return DEFAULT;
  }
}
