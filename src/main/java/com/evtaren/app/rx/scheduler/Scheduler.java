/*
 * Runs submitted tasks elsewhere, such as on a thread pool or the main looper.
 */
package com.evtaren.app.rx.scheduler;

public interface Scheduler {

  void submit(Runnable task);
}
