/*
 * Creates named daemon threads for the schedulers, numbering them with its own AtomicLong value so
 * each thread from one factory gets a distinct suffix.
 */
package com.evtaren.app.rx.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class RxThreadFactory extends AtomicLong implements ThreadFactory {

  private static final long serialVersionUID = -7789753024099756196L;
  public final String namePrefix;
  public final int priority;
  public final boolean nonBlocking;

  public RxThreadFactory(String namePrefix) {
    this(namePrefix, Thread.NORM_PRIORITY, false);
  }

  public RxThreadFactory(String namePrefix, int priority) {
    this(namePrefix, priority, false);
  }

  public RxThreadFactory(String namePrefix, int priority, boolean nonBlocking) {
    this.namePrefix = namePrefix;
    this.priority = priority;
    this.nonBlocking = nonBlocking;
  }

  @Override
  public Thread newThread(Runnable r) {
    // incrementAndGet starts from zero, so a factory with prefix "io" names its threads io-1, io-2
    // and so on.
    StringBuilder nameBuilder = new StringBuilder(namePrefix)
      .append('-')
      .append(incrementAndGet());
    String name = nameBuilder.toString();

    Thread t;
    if (nonBlocking) {
      // Threads made in nonBlocking mode carry the NonBlockingThread marker type, so they can be
      // told apart from ordinary threads by their type.
      t = new NonBlockingWorkerThread(r, name);
    } else {
      t = new Thread(r, name);
    }
    t.setPriority(priority);
    // Daemon threads do not keep the JVM running once the other threads end.
    t.setDaemon(true);
    return t;
  }

  @Override
  public String toString() {
    return "RxThreadFactory[" + namePrefix + "]";
  }

  public static final class NonBlockingWorkerThread extends Thread implements NonBlockingThread {
    public NonBlockingWorkerThread(Runnable run, String name) {
      super(run, name);
    }
  }
}
