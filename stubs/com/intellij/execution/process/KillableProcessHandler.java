// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.execution.process;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Runs the command line as a java.lang.Process; after startNotify, two threads hand stdout and stderr to the listeners. */
public class KillableProcessHandler {
  private final Process process;
  private final String commandLine;
  private final List<ProcessListener> listeners = new CopyOnWriteArrayList<>();
  private final Thread[] readers = new Thread[2];

  public KillableProcessHandler(GeneralCommandLine commandLine) {
    this.commandLine = commandLine.getCommandLineString();
    try {
      process = commandLine.createProcess();
    }
    catch (IOException e) {
      throw new UncheckedIOException("Cannot run " + this.commandLine, e);
    }
  }

  public void addProcessListener(ProcessListener listener, Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  public void startNotify() {
    readers[0] = startReader(process.getInputStream(), ProcessOutputTypes.STDOUT);
    readers[1] = startReader(process.getErrorStream(), ProcessOutputTypes.STDERR);
  }

  private Thread startReader(InputStream stream, Key outputType) {
    Thread thread = new Thread(() -> {
      char[] buffer = new char[8192];
      try (Reader reader = new InputStreamReader(stream, Charset.defaultCharset())) {
        int n;
        while ((n = reader.read(buffer)) >= 0) {
          ProcessEvent event = new ProcessEvent(this, new String(buffer, 0, n));
          for (ProcessListener listener : listeners) listener.onTextAvailable(event, outputType);
        }
      }
      catch (IOException ignored) {
        // the process was killed and its pipe closed
      }
    }, outputType + " of " + commandLine);
    thread.setDaemon(true);
    thread.start();
    return thread;
  }

  /** Waits for the process and then for all its output to be delivered; false when the time ran out first. */
  public boolean waitFor(long timeoutInMilliseconds) {
    long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutInMilliseconds);
    try {
      if (!process.waitFor(timeoutInMilliseconds, TimeUnit.MILLISECONDS)) return false;
      for (Thread reader : readers) {
        if (reader == null) continue;
        reader.join(Math.max(1, TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime())));
        if (reader.isAlive()) return false;
      }
      return true;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }

  /** The exit code, or null while the process runs. */
  public Integer getExitCode() {
    return process.isAlive() ? null : process.exitValue();
  }

  public String getCommandLine() {
    return commandLine;
  }

  public void killProcess() {
    process.destroyForcibly();
  }
}
