/*
 * Single-method callback that takes one value and returns nothing.
 */
package com.evtaren.app.commons.functional;

public interface Consumer<T> {

    void accept(T t);
}
