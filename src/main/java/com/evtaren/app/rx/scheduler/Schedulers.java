package com.evtaren.app.rx.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Schedulers {

  /**
   * Blocking work (network, disk, database). The pool grows as needed and reuses idle threads;
   * they are daemons named "RxIo-1", "RxIo-2", and so on.
   */
  public static final Scheduler IO = new ExecutorScheduler(
    Executors.newCachedThreadPool(new RxThreadFactory("RxIo")));

  /**
   * Posts each task to the main looper, so it runs on the UI thread after the current message.
   */
  public static final Scheduler MAIN = task -> new Handler(Looper.getMainLooper()).post(task);

  private Schedulers() {
  }

  public static final class ExecutorScheduler implements Scheduler {
    public final ExecutorService executor;

    public ExecutorScheduler(ExecutorService executor) {
      this.executor = executor;
    }

    @Override
    public void submit(Runnable task) {
      executor.execute(task);
    }
  }
}
