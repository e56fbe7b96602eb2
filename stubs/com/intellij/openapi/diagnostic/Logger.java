// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

/** Logs through java.util.logging: debug is FINE, trace FINER, error SEVERE. */
public class Logger {
  private final java.util.logging.Logger delegate;

  protected Logger(String category) {
    delegate = java.util.logging.Logger.getLogger(category);
  }

  public static Logger getInstance(Class<?> cl) {
    return new Logger("#" + cl.getName());
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public boolean isDebugEnabled() {
    return delegate.isLoggable(Level.FINE);
  }

  public boolean isTraceEnabled() {
    return delegate.isLoggable(Level.FINER);
  }

  public void trace(String message) {
    delegate.log(Level.FINER, message);
  }

  public void debug(String message) {
    delegate.log(Level.FINE, message);
  }

  public void debug(String message, Throwable t) {
    delegate.log(Level.FINE, message, t);
  }

  public void info(String message) {
    delegate.log(Level.INFO, message);
  }

  public void info(Throwable t) {
    delegate.log(Level.INFO, String.valueOf(t), t);
  }

  public void info(String message, Throwable t) {
    delegate.log(Level.INFO, message, t);
  }

  public void warn(String message) {
    delegate.log(Level.WARNING, message);
  }

  public void warn(String message, Throwable t) {
    delegate.log(Level.WARNING, message, t);
  }

  public void error(String message, Throwable t) {
    delegate.log(Level.SEVERE, message, t);
  }

  /**
   * Attachments are appended to the logged text here, whereas the IDE's logger hands them to the
   * error report as separate attachments.
   */
  public void error(String message, Attachment... attachments) {
    StringBuilder text = new StringBuilder(message);
    for (Attachment attachment : attachments) {
      text.append("\n--- ").append(attachment.getPath()).append(" ---\n").append(attachment.getDisplayText());
    }
    delegate.log(Level.SEVERE, text.toString());
  }
}
