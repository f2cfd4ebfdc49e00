package com.evtaren.app.rx;

/**
 * Cancels nothing by itself: dispose only sets the flag, which the chain checks before running a
 * stage and before delivering a value.
 */
public class NoOpDisposable implements Disposable {

  public volatile boolean disposed;

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    disposed = true;
  }
}
