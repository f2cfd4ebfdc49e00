/*
 * Exercises how OntarioCamActivity loads cameras from its two sources, the local database and the
 * web feed served by a local Ontario511Server, and what it shows once a feed is applied. Tests
 * seed the Camera table, favourites and preferences before building the activity, then pump the
 * main looper through TestHost until a feed appears. One test points the web host at an
 * unreachable address so that only the database answers. Another replaces the server's cameras
 * endpoint with a handler that blocks on a latch, which forces the asset feed to be applied before
 * the web feed.
 */
package com.evtaren.app.trafficcam.ontario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evtaren.app.trafficcam.FavouritesFragment;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ontario511.Ontario511Server;

/** The database and web camera feeds, as OntarioCamActivity requests and applies them. */
@RunWith(RobolectricTestRunner.class)
public class CamFeedTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server with its stock
     * endpoints.
     */
    Ontario511Server server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A camera as the web feed saves it. */
    Camera cam(String id, String location, boolean available) {
        Camera c = new Camera(id, location);
        c.available = available;
        // The href is derived from the id, for example id "7" gives ".../map/Cctv/7".
        c.href = "https://511on.ca/map/Cctv/" + id;
        return c;
    }

    /**
     * Keeps the list's order, so the comparisons against List.of check order as well as
     * membership.
     */
    static List<String> ids(List<Camera> cameras) {
        List<String> ids = new ArrayList<>();
        for (Camera c : cameras) ids.add(c.id);
        return ids;
    }

    @Test
    public void webFeedReplacesSavedCamerasAndOpensListOnLastViewed() throws Exception {
        // Camera "2" is served again with a new location, while "99" is not served at all; the
        // later asserts check that the web feed removes "99" rather than merging with it.
        DatabaseHelper.get().getCameraDao().create(cam("2", "Stale", true));
        DatabaseHelper.get().getCameraDao().create(cam("99", "Gone", true));
        // The preference is set before the activity is built, so the startup code can read it when
        // it opens the list.
        TrafficCamPreferences.init(RuntimeEnvironment.getApplication()).setLastViewedCamId("2");
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity a = c.get();
            TestHost.runUntilIdle();
            // The activity's feed is the very instance held by the application, not a copy.
            assertSame(a.currentFeed, ((OntarioCamApplication) a.getApplication()).camFeed);
            // saved: the Camera table now holds exactly the 12 served cameras
            assertEquals(12, DatabaseHelper.get().getCameraDao().countOf());
            assertFalse(DatabaseHelper.get().getCameraDao().idExists("99"));
            // the camera list is open on the last viewed camera
            assertEquals(View.VISIBLE, a.fragmentContainer.getVisibility());
            assertEquals("2", a.viewCameraFragment.currentCamera.id);
            assertTrue(a.bottomNavigation.getMenu().findItem(R.id.navigation_listing).isChecked());
        }
    }

    @Test
    public void databaseFeedDeliversAssetWhenEmptyElseSavedCameras() throws Exception {
        // the web feed fails, so only the database provider delivers
        System.setProperty(OntarioCamUtil.HOST_PROPERTY, "http://127.0.0.1:1");
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity a = c.get();
            // runUntil pumps the looper until the condition holds, so the asserts only run after a
            // feed is applied.
            TestHost.runUntil(() -> a.currentFeed != null);
            // empty table: the bundled asset, list opened on its first camera
            assertEquals(8, a.currentFeed.cameras.size());
            assertEquals("1", a.viewCameraFragment.currentCamera.id);
        }
        // These rows are added after the first activity is closed, so the second start reads a
        // non-empty table.
        DatabaseHelper.get().getCameraDao().create(cam("z", "Zeta Road", true));
        DatabaseHelper.get().getCameraDao().create(cam("a", "alpha Road", true));
        DatabaseHelper.get().getCameraDao().create(cam("off", "Beta Road", false));
        // One favourite in group "Home" is enough to make the app start on the favourites tab.
        new FavCameraManager().addFavouriteCam("z", "Home", true);
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity a = c.get();
            TestHost.runUntil(() -> a.currentFeed != null);
            // saved available cameras in location order; favourites open as there is one
            assertEquals(List.of("a", "z"), ids(a.currentFeed.cameras));
            assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavouritesFragment);
            assertTrue(a.bottomNavigation.getMenu().findItem(R.id.navigation_favourite).isChecked());
        }
    }

    @Test
    public void parsedFeedLeavesDisabledCamerasOutOfCamerasInLocationOrder() {
        // Camera 2 is disabled and has a null Url and RoadwayName, so the test can check how nulls
        // and status are parsed.
        String json = "[{\"Id\":\"1\",\"Latitude\":1,\"Longitude\":2,\"Name\":\"b St\",\"Url\":\"u\","
                + "\"RoadwayName\":\"R\",\"Status\":\"Enabled\"},"
                + "{\"Id\":\"2\",\"Latitude\":1,\"Longitude\":2,\"Name\":\"A St\",\"Url\":null,"
                + "\"RoadwayName\":null,\"Status\":\"Disabled\"},"
                + "{\"Id\":\"3\",\"Latitude\":1,\"Longitude\":2,\"Name\":\"C St\",\"Url\":\"u\","
                + "\"RoadwayName\":\"R\",\"Status\":\"Enabled\"},"
                + "{\"Id\":\"4\",\"Latitude\":1,\"Longitude\":2,\"Name\":\"a St\",\"Url\":\"u\","
                + "\"RoadwayName\":\"R\",\"Status\":\"Enabled\"}]";
        OntarioCamFeed feed = OntarioCamUtil.parseJson(json, OntarioCamFeed.class);
        // The cameras field keeps every parsed entry in source order, disabled ones included.
        assertEquals(List.of("1", "2", "3", "4"), ids(feed.cameras));
        // cameras() drops disabled camera 2 and sorts by name without regard to case: "a St", "b
        // St", "C St" give 4, 1, 3.
        assertEquals(List.of("4", "1", "3"), ids(feed.cameras()));
        // A null Url comes out as an empty href, and the Disabled status as available false.
        assertEquals("", feed.getCamera("2").href);
        assertFalse(feed.getCamera("2").available);
    }

    @Test
    public void laterFeedWithoutTheShownCameraShowsOneOfItsOwn() throws Exception {
        // the cameras answer, a camera the asset lacks, waits until the asset feed is applied
        CountDownLatch assetApplied = new CountDownLatch(1);
        // The existing context for this path is removed first, and a replacement handler is then
        // registered on the same path.
        server.server.removeContext("/api/v2/get/cameras");
        server.server.createContext("/api/v2/get/cameras", exchange -> {
            try {
                // The handler thread blocks here until the test counts the latch down, so the web
                // answer cannot arrive before the asset feed is shown.
                assetApplied.await();
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interrupt is wrapped in one.
                throw new IOException(e);
            }
            byte[] body = ("[{\"Id\":\"w1\",\"Latitude\":43.7,\"Longitude\":-79.4,\"Name\":\"Web Road\","
                    + "\"Url\":\"https://511on.ca/map/Cctv/w1\",\"RoadwayName\":\"R\",\"Status\":\"Enabled\"}]")
                    .getBytes(StandardCharsets.UTF_8);
            // The declared content length is the byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity a = c.get();
            TestHost.runUntil(() -> a.viewCameraFragment.currentCamera != null);
            // While the web response is held, the asset feed is the one applied, so the list shows
            // its first camera, "1".
            assertEquals("1", a.viewCameraFragment.currentCamera.id);
            OntarioCamFeed assetFeed = a.currentFeed;
            // Releases the blocked handler only after the asset feed is recorded, so the next wait
            // can tell the two feeds apart.
            assetApplied.countDown();
            TestHost.runUntil(() -> a.currentFeed != assetFeed && a.viewCameraFragment.currentCamera != null);
            // Camera "1" is not in the web feed, so the shown camera switches to that feed's own
            // instance of w1.
            assertSame(a.currentFeed.getCamera("w1"), a.viewCameraFragment.currentCamera);
        }
    }
}
