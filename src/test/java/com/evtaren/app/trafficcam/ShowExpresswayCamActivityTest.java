/*
 * Drives ShowExpresswayCamActivity under Robolectric against a local Ontario511Server that
 * TestHost starts before each test and that is stopped after it. The test saves the server's
 * cameras, builds OntarioCamActivity, opens the camera list and clicks the roadway button, then
 * builds the expressway screen from the Intent that click started. It then switches the screen's
 * BulkCamView between single, list and grid modes, checks that grid is stored as the favourite
 * camera mode, and taps a grid image to reach ShowCameraActivity. It ends by checking that intents
 * without a camera list finish at once.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.TestHost;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class ShowExpresswayCamActivityTest {

    Ontario511Server server;
    /**
     * Assigned inside the test, but tearDown closes it unconditionally, so every test in this
     * class must assign it.
     */
    ActivityController<OntarioCamActivity> main;

    @Before
    public void setUp() throws Exception { server = TestHost.start(); }

    @After
    public void tearDown() {
        main.close();  // leaves EventBus
        server.stop();
    }

    /**
     * Runs the activity through setup and makes it visible; the last checks call isFinishing on
     * the returned activity to see that it rejected its intent.
     */
    ShowExpresswayCamActivity open(Intent intent) {
        return Robolectric.buildActivity(ShowExpresswayCamActivity.class, intent).setup().visible().get();
    }

    @Test
    public void roadwayButtonShowsLabelAndCamerasInThreeModes() throws Exception {
        TestHost.saveServedCameras(server);
        main = Robolectric.buildActivity(OntarioCamActivity.class).setup();
        TestHost.runUntilIdle();
        main.get().doShowCameraListFragment("1");
        // Advances the main looper by 300 ms so the list fragment and its roadway button exist
        // before the click.
        TestHost.runMainLooper(300);
        main.get().findViewById(R.id.roadway).performClick();  // the Listing tab shows camera 1, on Highway 401
        // The Intent recorded from the roadway click is reused here to build the screen the app
        // would have started.
        ShowExpresswayCamActivity roadway = open(shadowOf(main.get()).getNextStartedActivity());
        assertEquals("Highway 401", ((TextView) roadway.findViewById(R.id.label)).getText().toString());
        BulkCamView view = roadway.bulkCamView;
        assertEquals(View.VISIBLE, view.singleCamView.getVisibility());
        // The single-camera view holds the very same list instance as the bulk view, not a copy.
        assertSame(view.cameras, view.singleCamView.cameras);

        roadway.findViewById(R.id.list).performClick();
        assertEquals(View.GONE, view.singleCamView.getVisibility());
        // List mode hides the single-camera view and hands the cameras to the recycler instead.
        assertEquals(3, view.recyclerView.getAdapter().getItemCount());  // 1 to 3; 4 is disabled
        roadway.findViewById(R.id.grid).performClick();
        assertTrue(view.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // Choosing grid is persisted in TrafficCamPreferences, not only applied to this view.
        assertEquals(CamViewMode.GRID, TrafficCamPreferences.get().getFavCamMode());
        // The recycler must lay out before the click; findViewHolderForAdapterPosition returns
        // null for positions that have not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        view.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_view).performClick();
        Intent show = shadowOf(roadway).getNextStartedActivity();
        assertEquals(ShowCameraActivity.class.getName(), show.getComponent().getClassName());
        // Position 2 of the grid maps to cameras.get(2), and the ShowCameraActivity intent carries
        // that camera as a parcelable.
        assertEquals(view.cameras.get(2).id, show.<Camera>getParcelableExtra(ShowCameraActivity.PARAM_CAM).id);

        // no extras, or no camera list: nothing to show
        assertTrue(open(new Intent(roadway, ShowExpresswayCamActivity.class)).isFinishing());
        // An expressway name alone, with no camera list, still makes the screen finish.
        assertTrue(open(new Intent(roadway, ShowExpresswayCamActivity.class)
                .putExtra(ShowExpresswayCamActivity.PARAM_EXPRESSWAY, "QEW")).isFinishing());
    }
}
