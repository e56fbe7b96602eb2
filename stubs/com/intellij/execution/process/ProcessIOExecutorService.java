// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.execution.process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The pool that runs blocking process and socket work: daemon threads, made as needed. */
public final class ProcessIOExecutorService {
  public static final ExecutorService INSTANCE = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "ProcessIOExecutorService pooled thread");
    thread.setDaemon(true);
    return thread;
  });
}
