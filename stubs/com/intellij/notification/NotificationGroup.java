// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.notification;

public final class NotificationGroup {
  private final String displayId;

  NotificationGroup(String displayId) {
    this.displayId = displayId;
  }

  public String getDisplayId() {
    return displayId;
  }
}
