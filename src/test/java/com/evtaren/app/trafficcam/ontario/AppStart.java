package com.evtaren.app.trafficcam.ontario;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import ontario511.Ontario511Server;

/**
 * The start command (README), not part of the test run: Robolectric, the host here, creates
 * OntarioCamApplication and OntarioCamActivity against the 511 stand-in on 127.0.0.1, lets the main looper run a few
 * simulated seconds, and saves what the screen shows as target/start/main.png, and the map (with the cameras'
 * markers) that the camera list covers as target/start/map.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Ontario511Server server = TestHost.start();
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            TestHost.runMainLooper(5000);
            save(c.get().getWindow().getDecorView(), "main");
            save(c.get().mapFragment.getView(), "map");
        } finally {
            server.stop();
        }
    }

    static void save(View view, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        File out = new File("target/start/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
