// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.application;

public final class ApplicationManager {
  private static final Application application = new Application();

  public static Application getApplication() {
    return application;
  }
}
