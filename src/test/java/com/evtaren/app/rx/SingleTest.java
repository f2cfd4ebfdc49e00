package com.evtaren.app.rx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class SingleTest {

    /** A future that failed hands its error to onError, not a null value to onComplete. */
    @Test
    public void failedFutureReachesOnError() {
        ResultFuture<String> future = new ResultFuture<>();
        future.fail(new IllegalStateException("no feed"));
        AtomicReference<Throwable> error = new AtomicReference<>();
        Single.fromFuture(future).subscribeOn(Runnable::run).subscribe(value -> fail(), error::set);
        assertTrue(error.get().getCause() instanceof IllegalStateException);
    }
}
