// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

public final class Base64 {
  /** Standard alphabet, padded. */
  public static String encode(byte[] bytes) {
    return java.util.Base64.getEncoder().encodeToString(bytes);
  }
}
