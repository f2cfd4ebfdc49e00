/*
 * Carries what a chain of Single steps shares: the two schedulers, the disposable that stops work,
 * and the success and failure callbacks.
 */
package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

public class RxContext<T> {

  public Scheduler onSubscribeScheduler;
  public Scheduler onObserverScheduler;
  public Disposable disposable = new NoOpDisposable();
  public Consumer<Throwable> onError;
  public Consumer<T> onComplete;


  /**
   * Copies the schedulers and disposable into a fresh context for the next step, leaving its
   * callbacks unset until the chain is subscribed.
   */
  public static <T,R> RxContext<R> map(RxContext<T> root, Function<T, R> f) {
    RxContext<R> nextCtx = new RxContext<>();
    nextCtx.onSubscribeScheduler = root.onSubscribeScheduler;
    nextCtx.onObserverScheduler = root.onObserverScheduler;
    nextCtx.disposable = root.disposable;
    return nextCtx;
  }
}
