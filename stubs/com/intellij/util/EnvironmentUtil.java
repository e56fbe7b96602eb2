// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

public final class EnvironmentUtil {
  public static String getValue(String name) {
    return System.getenv(name);
  }
}
