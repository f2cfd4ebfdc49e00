package com.evtaren.app.rx.scheduler;

/**
 * Marks threads that must not block, such as those made by a non-blocking RxThreadFactory.
 */
public interface NonBlockingThread {
}
