// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import javax.swing.Timer;
import java.util.ArrayList;
import java.util.List;

/** Runs requests after their delay on the event thread; disposing the parent cancels the pending ones. */
public class Alarm implements Disposable {
  public enum ThreadToUse { SWING_THREAD }

  private final List<Timer> timers = new ArrayList<>();
  private boolean disposed;

  public Alarm(ThreadToUse threadToUse, Disposable parentDisposable) {
    Disposer.register(parentDisposable, this);
  }

  public synchronized void addRequest(Runnable request, int delayMillis) {
    if (disposed) return;
    Timer timer = new Timer(delayMillis, null);
    timer.addActionListener(e -> {
      synchronized (this) {
        if (!timers.remove(timer)) return;
      }
      request.run();
    });
    timer.setRepeats(false);
    timers.add(timer);
    timer.start();
  }

  @Override
  public synchronized void dispose() {
    disposed = true;
    timers.forEach(Timer::stop);
    timers.clear();
  }
}
