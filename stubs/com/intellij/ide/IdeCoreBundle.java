// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ide;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class IdeCoreBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("messages.IdeCoreBundle").getString(key), params);
  }
}
