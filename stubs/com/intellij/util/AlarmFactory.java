// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

import com.intellij.openapi.Disposable;

public class AlarmFactory {
  private static final AlarmFactory INSTANCE = new AlarmFactory();

  public static AlarmFactory getInstance() {
    return INSTANCE;
  }

  public Alarm create(Alarm.ThreadToUse threadToUse, Disposable parentDisposable) {
    return new Alarm(threadToUse, parentDisposable);
  }
}
