package com.evtaren.app.trafficcam.ontario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ontario511.Ontario511Server;

/** The host's part that Robolectric leaves out, shared by the tests and the start command. */
public final class TestHost {

    /** Starts the 511 stand-in on 127.0.0.1, points the app at it and creates the manifest's provider. */
    public static Ontario511Server start() throws IOException {
        Ontario511Server server = Ontario511Server.startForApp();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return server;
    }

    /** Lets background work (web requests, clustering) finish while the main looper runs the given simulated time. */
    public static void runMainLooper(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until done holds, a simulated minute at most. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            runMainLooper(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs until the stand-in's cameras are applied (camera 12 is not in the bundled asset), then a little longer:
     * the database provider runs alongside and may deliver the same cameras, read back, just after.
     */
    public static void awaitServedFeed(OntarioCamActivity activity) throws InterruptedException {
        runUntil(() -> activity.currentFeed != null && activity.currentFeed.getCamera("12") != null);
        runMainLooper(1000);
    }
}
