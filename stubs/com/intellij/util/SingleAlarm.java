// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

import com.intellij.openapi.Disposable;

import javax.swing.Timer;

/** Runs the task on the event thread once, {@code delay} ms after the latest request. */
public class SingleAlarm implements Disposable {
  private final Timer timer;

  public SingleAlarm(Runnable task, int delay, Disposable parentDisposable) {
    timer = new Timer(delay, e -> task.run());
    timer.setRepeats(false);
  }

  public void request() {
    timer.restart();
  }

  @Override
  public void dispose() {
    timer.stop();
  }
}
