// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** An action of a notification; an expiring one closes the notification when run. */
public abstract class NotificationAction extends AnAction {
  protected NotificationAction(String text) {
    super(text);
  }

  public static NotificationAction createSimple(String text, Runnable action) {
    return create(text, action, false);
  }

  public static NotificationAction createSimpleExpiring(String text, Runnable action) {
    return create(text, action, true);
  }

  private static NotificationAction create(String text, Runnable action, boolean expiring) {
    return new NotificationAction(text) {
      @Override
      public void actionPerformed(AnActionEvent e, Notification notification) {
        if (expiring) notification.expire();
        action.run();
      }
    };
  }

  public abstract void actionPerformed(AnActionEvent e, Notification notification);

  @Override
  public final void actionPerformed(AnActionEvent e) {
  }
}
