// Stand-in for the IDE platform API: only the members this project calls.
package org.jetbrains.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** A promise completed by {@link #setResult} or {@link #setError}; handlers run on the completing thread. */
public class AsyncPromise<T> implements Promise<T> {
  private final List<Runnable> pending = new ArrayList<>();
  private boolean done;
  private boolean succeeded;
  private T result;

  public void setResult(T value) {
    complete(true, value);
  }

  public void setError(Throwable error) {
    complete(false, null);
  }

  private void complete(boolean success, T value) {
    List<Runnable> toRun;
    synchronized (pending) {
      if (done) return;
      done = true;
      succeeded = success;
      result = value;
      toRun = new ArrayList<>(pending);
      pending.clear();
    }
    toRun.forEach(Runnable::run);
  }

  private void whenDone(Runnable handler) {
    synchronized (pending) {
      if (!done) {
        pending.add(handler);
        return;
      }
    }
    handler.run();
  }

  @Override
  public Promise<T> onSuccess(Consumer<? super T> handler) {
    whenDone(() -> {
      if (succeeded) handler.accept(result);
    });
    return this;
  }

  @Override
  public Promise<T> onProcessed(Consumer<? super T> handler) {
    whenDone(() -> handler.accept(result));
    return this;
  }
}
