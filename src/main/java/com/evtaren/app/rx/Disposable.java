package com.evtaren.app.rx;

/**
 * A handle on a running chain; once disposed, the chain delivers nothing more.
 */
public interface Disposable {

  boolean isDisposed();

  void dispose();
}
