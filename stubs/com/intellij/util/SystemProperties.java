// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

public final class SystemProperties {
  public static String getUserName() {
    return System.getProperty("user.name");
  }

  /** Sets the property, or clears it when value is null. */
  public static void setProperty(String key, String value) {
    if (value == null) System.clearProperty(key);
    else System.setProperty(key, value);
  }

  public static String getUserHome() {
    return System.getProperty("user.home");
  }
}
