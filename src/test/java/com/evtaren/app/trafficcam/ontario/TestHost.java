package com.evtaren.app.trafficcam.ontario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;
import com.evtaren.app.trafficcam.ontario.provider.OntarioCamFeedWebProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import ontario511.Ontario511Server;

/** The host's part that Robolectric leaves out, shared by the tests and the start command. */
public final class TestHost {

    /** Starts the 511 stand-in on 127.0.0.1, points the app at it and creates the manifest's provider. */
    public static Ontario511Server start() throws Exception {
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
     * Runs past the start's delayed steps (the map is placed after 1 s), then until the IO scheduler and the main
     * looper have stayed idle for a while. The two camera feeds are then in: the database and web providers run
     * side by side, so either may deliver last.
     */
    public static void runUntilIdle() throws InterruptedException {
        runMainLooper(1500);
        ThreadPoolExecutor io = (ThreadPoolExecutor) ((Schedulers.ExecutorScheduler) Schedulers.IO).executor;
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < 3; i++) {
            runMainLooper(100);
            quiet = io.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        assertTrue(quiet == 3);
    }

    /** The stand-in's cameras saved as an earlier web feed left them, so both providers deliver the same cameras. */
    public static void saveServedCameras(Ontario511Server server) throws Exception {
        String json = new String(Files.readAllBytes(new File(server.dataDir, "cameras.json").toPath()),
                StandardCharsets.UTF_8);
        OntarioCamFeedWebProvider.replaceCameras(DatabaseHelper.get().getCameraDao(),
                OntarioCamUtil.parseJson(json, OntarioCamFeed.class));
    }
}
