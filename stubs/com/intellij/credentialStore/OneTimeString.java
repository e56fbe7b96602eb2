// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.credentialStore;

/** A password text; toString gives the text itself. */
public final class OneTimeString implements CharSequence {
  private final String value;

  public OneTimeString(char[] value) {
    this.value = new String(value);
  }

  @Override
  public int length() {
    return value.length();
  }

  @Override
  public char charAt(int index) {
    return value.charAt(index);
  }

  @Override
  public CharSequence subSequence(int start, int end) {
    return value.subSequence(start, end);
  }

  @Override
  public String toString() {
    return value;
  }
}
