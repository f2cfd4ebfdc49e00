/*
 * Holds one result or one error handed over by another thread, and lets callers block until it
 * arrives. put or fail stores the value first and then releases the latch, so a get that returns
 * after the wait sees the stored field. Cancellation is not supported.
 */
package com.evtaren.app.rx;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultFuture<Result> implements Future<Result> {

  public final CountDownLatch latch = new CountDownLatch(1);
  public Result result;
  public Throwable error;

  public void fail(Throwable error) {
    this.error = error;
    latch.countDown();
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return false;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isDone() {
    return latch.getCount() == 0;
  }

  @Override
  public Result get() throws InterruptedException, ExecutionException {
    latch.await();
    if(error != null)
      throw new ExecutionException(error);

    return result;
  }

  public void put(Result result) {
    this.result = result;
    latch.countDown();
  }

  @Override
  public Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    // A false return means the latch was still closed when the wait ran out, which is reported as
    // a timeout rather than a null result.
    if(!latch.await(timeout, unit))
      throw new TimeoutException();
    if(error != null)
      throw new ExecutionException(error);

    return result;
  }
}
