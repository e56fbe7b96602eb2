// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ProgressIndicatorUtils {
  /** Waits for the future, checking the indicator for cancellation every few milliseconds; failures are rethrown unwrapped. */
  public static <T> T awaitWithCheckCanceled(Future<T> future, ProgressIndicator indicator) {
    while (true) {
      if (indicator != null) indicator.checkCanceled();
      try {
        return future.get(10, TimeUnit.MILLISECONDS);
      }
      catch (TimeoutException ignored) {
      }
      catch (InterruptedException e) {
        throw new ProcessCanceledException(e);
      }
      catch (ExecutionException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException r) throw r;
        if (cause instanceof Error error) throw error;
        throw new RuntimeException(cause);
      }
    }
  }
}
