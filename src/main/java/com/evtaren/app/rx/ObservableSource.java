/*
 * Source that delivers a value or an error and returns a Disposable.
 */
package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;

public interface ObservableSource<T> {

  Disposable subscribe(Consumer<T> onComplete, Consumer<Throwable> onError);
}
