package com.evtaren.app.rx.function;

/**
 * Maps one value to another. An unchecked exception thrown here fails the chain.
 */
public interface Function<T, R> {

  R apply(T t);
}
