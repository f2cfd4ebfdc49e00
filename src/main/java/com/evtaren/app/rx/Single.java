/*
 * Builds lazy single-value tasks from a Callable and runs them on schedulers. Each map call adds a
 * downstream Single whose parent is the one it came from. subscribe walks up the parents to the
 * root and runs the root's callable on the subscribe scheduler. Each result is handed to the next
 * step's callable through the onComplete hook that map installed, until the last value reaches the
 * subscriber on the observer scheduler. A scheduler must be set with subscribeOn before subscribe,
 * since a new context has none.
 */
package com.evtaren.app.rx;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class Single<T> implements ObservableSource<T> {

  public Single parent;

  public volatile RxContext context;
  public Callable<T> callable;

  public static <T> Single<T> fromFuture(final Future<T> future) {
    return fromFuture(future, 0L, TimeUnit.MILLISECONDS);
  }

  public static <T> Single<T> fromFuture(final Future<T> future, long timeout, TimeUnit unit) {
    return fromCallable(() -> future.get(timeout, unit));
  }

  public static <T> Single<T> fromCallable(Callable<T> callable) {
    return fromCallable(new RxContext<>(), callable);
  }

  public static <T> Single<T> fromCallable(RxContext ctx, Callable<T> callable) {
    Single<T> single = new Single<>(ctx);
    single.callable = callable;
    return single;
  }


  public Single(RxContext context) {
    this.context = context;
  }


  public static <T> Single<T> error(Exception exc) {
    return fromCallable(() -> {
      throw exc;
    });
  }

  public static <T> Single<T> just(T value) {
    return fromCallable(() -> value);
  }


  public final <R> Single<R> map(Function<T, R> f) {
    // The next context takes the schedulers as they stand now, so a later subscribeOn on the
    // upstream does not reach the mapped Single.
    RxContext nextCtx = RxContext.map(context, f);

    AtomicReference<T> atomicFrom = new AtomicReference<>();
    Single<R> mapped = fromCallable(nextCtx, () -> {
      T from = atomicFrom.get();
      return f.apply(from);
    });

    mapped.parent = this;
    // the upstream result is stored and then the mapped single is run with it
    context.onComplete = from -> {
      atomicFrom.set((T) from);
      mapped.scheduleSubscribe();
    };
    return mapped;
  }

  public final Single getRoot() {
    if(parent == null)
      return this;

    // Each parent gets the downstream error handler on the way up, so a failure at any step
    // reaches the subscriber's onError.
    parent.context.onError = context.onError;
    return parent.getRoot();
  }

  @Override
  public Disposable subscribe(Consumer<T> onComplete, Consumer<Throwable> onError) {
    context.onComplete = onComplete;
    context.onError = onError;
    Single root = getRoot();
    root.scheduleSubscribe();
    return context.disposable;
  }

  public final Disposable scheduleSubscribe() {
    context.onSubscribeScheduler.submit(() -> {
      try {
        // Disposal is checked both before and after the call, so work disposed while the callable
        // ran delivers no value.
        if(context.disposable.isDisposed())
          return;

        T t = callable.call();
        if(context.disposable.isDisposed())
          return;

        observeValue(context.onComplete, context.onError, t);
      } catch (Throwable t) {
        handleError(t, context.onError);
      }
    });

    return context.disposable;
  }

  public Single<T> subscribeOn(Scheduler scheduler) {
    context.onSubscribeScheduler = scheduler;
    // The observer scheduler falls back to the subscribe scheduler only when observeOn has not set
    // one yet.
    if(context.onObserverScheduler == null)
      context.onObserverScheduler = scheduler;
    return this;
  }

  public Single<T> observeOn(Scheduler scheduler) {
    context.onObserverScheduler = scheduler;
    return this;
  }


  public final void observeValue(Consumer<T> onComplete, Consumer<Throwable> onError, final T value) {
    context.onObserverScheduler.submit(() -> {
      try {
        onComplete.accept(value);
      } catch (Throwable exc) {
        handleError(exc, onError);
      }
    });
  }

  public final void handleError(Throwable exc, Consumer<Throwable> onError) {
    try {
      onError.accept(exc);
    } catch (Exception logError) {
      // If the handler itself throws, including when no handler was set, the original error is
      // recorded with Crashlytics instead.
      FirebaseCrashlytics.getInstance().recordException(exc);
    }
  }

}
