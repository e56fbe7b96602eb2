// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

public final class SystemProperties {
  public static String getUserName() {
    return System.getProperty("user.name");
  }

  public static String getUserHome() {
    return System.getProperty("user.home");
  }
}
