// Stand-in for the IDE platform API: only the members this project calls.
package org.jetbrains.concurrency;

import java.util.function.Consumer;

public interface Promise<T> {
  /** Runs {@code handler} with the result once it is there (at once if it already is). */
  Promise<T> onSuccess(Consumer<? super T> handler);

  /** Runs {@code handler} when the promise completes either way, with the result or null. */
  Promise<T> onProcessed(Consumer<? super T> handler);
}
