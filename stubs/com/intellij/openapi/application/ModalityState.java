// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.application;

public final class ModalityState {
  private static final ModalityState ANY = new ModalityState();
  private static final ModalityState DEFAULT = new ModalityState();
  public static final ModalityState NON_MODAL = new ModalityState();

  public static ModalityState any() {
    return ANY;
  }

  public static ModalityState defaultModalityState() {
    return DEFAULT;
  }
}
