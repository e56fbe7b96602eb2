// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.application;

public final class ApplicationInfo {
  private static final ApplicationInfo INSTANCE = new ApplicationInfo();

  public static ApplicationInfo getInstance() {
    return INSTANCE;
  }

  /** The build of the host program: the project's version. */
  public String getBuild() {
    return "1.0";
  }
}
