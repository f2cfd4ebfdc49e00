package com.evtaren.app.trafficcam.ontario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;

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
}
