// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

/** Passes every call to the wrapped indicator. */
public class DelegatingProgressIndicator implements ProgressIndicator {
  private final ProgressIndicator delegate;

  public DelegatingProgressIndicator(ProgressIndicator delegate) {
    this.delegate = delegate;
  }

  @Override
  public void cancel() {
    delegate.cancel();
  }

  @Override
  public boolean isCanceled() {
    return delegate.isCanceled();
  }

  @Override
  public String getText() {
    return delegate.getText();
  }

  @Override
  public void setText(String text) {
    delegate.setText(text);
  }
}
