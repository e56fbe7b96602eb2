// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.application;

public final class ApplicationNamesInfo {
  private static final ApplicationNamesInfo INSTANCE = new ApplicationNamesInfo();

  public static ApplicationNamesInfo getInstance() {
    return INSTANCE;
  }

  public String getProductName() {
    return "DevTools";
  }

  public String getFullProductNameWithEdition() {
    return "DevTools";
  }
}
