// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.notification;

public enum NotificationType { INFORMATION, WARNING, ERROR }
