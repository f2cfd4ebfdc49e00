/*
 * Robolectric smoke test of the launcher. Each test gets a fresh local 511 server from
 * TestHost.start, which also points the app at it, and the server is stopped afterwards. The
 * single test builds and starts OntarioCamActivity, lets it settle, and then checks the bottom
 * navigation and the map fragment.
 */
package com.evtaren.app.trafficcam.ontario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class OntarioCamActivityTest {

    Ontario511Server server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherShowsBottomNavigationAndMapContainer() throws Exception {
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            // setup() alone does not run posted or delayed work. runMainLooper advances the main
            // looper 2000 ms in 100 ms steps and sleeps 20 ms of real time before each step, so
            // background requests can finish too.
            TestHost.runMainLooper(2000);
            OntarioCamActivity activity = c.get();
            BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_view);
            assertEquals(View.VISIBLE, nav.getVisibility());
            assertEquals(3, nav.getMenu().size());
            assertTrue(activity.mapFragment.isAdded());
            // The activity's mapFragmentContainer field must be the very view found under
            // map_fragment_container.
            assertEquals(activity.mapFragmentContainer, activity.findViewById(R.id.map_fragment_container));
        }
    }
}
