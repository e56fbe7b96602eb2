// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.notification;

import com.intellij.ide.plugins.PluginXml;

/** The notification groups that plugin.xml declares. */
public final class NotificationGroupManager {
  private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

  public static NotificationGroupManager getInstance() {
    return INSTANCE;
  }

  public NotificationGroup getNotificationGroup(String groupId) {
    return PluginXml.getInstance().notificationGroups.contains(groupId) ? new NotificationGroup(groupId) : null;
  }
}
