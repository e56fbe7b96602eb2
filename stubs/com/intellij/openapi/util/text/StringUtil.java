// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  /** Drops one pair of {@code quotationChar} that both starts and ends the text. */
  public static String unquoteString(String s, char quotationChar) {
    if (s.length() >= 2 && s.charAt(0) == quotationChar && s.charAt(s.length() - 1) == quotationChar) {
      return s.substring(1, s.length() - 1);
    }
    return s;
  }
}
