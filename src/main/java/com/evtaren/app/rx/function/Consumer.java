package com.evtaren.app.rx.function;

/**
 * Receives a value. Callers run it inside the chain's try block, so an unchecked exception thrown
 * here goes to the chain's error handler.
 */
public interface Consumer<T> {

  void accept(T t);
}
