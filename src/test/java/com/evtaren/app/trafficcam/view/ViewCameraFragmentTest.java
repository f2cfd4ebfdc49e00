/*
 * Robolectric tests of ViewCameraFragment inside OntarioCamActivity. setUp starts the local server
 * and first saves the served cameras to the database, so the database and web providers deliver
 * the same cameras. It then starts the activity and waits with runUntilIdle until the IO scheduler
 * and the main looper stay idle. The tests open the fragment on a camera id and walk the
 * activity's current feed with next, previous and list picks. They also check started intents and
 * the map, and post a ShowCameraEvent on the default EventBus.
 */
package com.evtaren.app.trafficcam.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evtaren.app.trafficcam.AddFavouriteCamActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.TestHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class ViewCameraFragmentTest {

    Ontario511Server server;
    ActivityController<OntarioCamActivity> controller;
    OntarioCamActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        TestHost.saveServedCameras(server);
        controller = Robolectric.buildActivity(OntarioCamActivity.class).setup();
        activity = controller.get();
        TestHost.runUntilIdle();
    }

    @After
    public void tearDown() {
        controller.close();
        server.stop();
    }

    /**
     * Opens the camera list on the given id, runs 300 simulated ms, and returns the fragment the
     * activity then holds.
     */
    ViewCameraFragment showList(String camId) throws InterruptedException {
        activity.doShowCameraListFragment(camId);
        TestHost.runMainLooper(300);
        return activity.viewCameraFragment;
    }

    /**
     * Linear search by id; it returns -1 when the id is not in the list.
     */
    static int indexOf(List<Camera> cams, String id) {
        for (int i = 0; i < cams.size(); i++) {
            if (cams.get(i).id.equals(id)) return i;
        }
        return -1;
    }

    @Test
    public void opensOnCIdCameraAndNextPreviousAndListWalkTheFeed() throws Exception {
        ViewCameraFragment f = showList("2");
        assertEquals("2", f.currentCamera.id);
        assertEquals(f.currentCamera.location, f.camImageView.locationView.getText().toString());
        List<Camera> feed = activity.currentFeed.cameras;
        // Next and previous follow the feed's order: from index i, next gives i+1, and two
        // previous clicks then give i-1.
        int i = indexOf(feed, "2");
        f.nextButton.performClick();
        assertEquals(feed.get(i + 1).id, f.currentCamera.id);
        f.prevButton.performClick();
        f.prevButton.performClick();
        assertEquals(feed.get(i - 1).id, f.currentCamera.id);
        // Each camera shown is stored in the preferences as the last viewed id.
        assertEquals(f.currentCamera.id, activity.pref.getLastViewedCamId());

        // A picked camera is shown and next moves on from it.
        f.cameraListView.performItemClick(null, 0, 0);
        // Row 0 of the list is availableCameras.get(0), and the fragment shows that same object.
        Camera picked = f.availableCameras.get(0);
        assertSame(picked, f.currentCamera);
        f.nextButton.performClick();
        assertEquals(feed.get(indexOf(feed, picked.id) + 1).id, f.currentCamera.id);

        // On the feed's first camera there is no previous camera, so the button is disabled.
        f.showCamera(feed.get(0));
        assertFalse(f.prevButton.isEnabled());
    }

    @Test
    public void buttonsAddFavouriteLocateAndOpenRoadway() throws Exception {
        ViewCameraFragment f = showList("1");
        Camera camera = f.currentCamera;

        f.addFavButton.performClick();
        // getNextStartedActivity hands back the intents in the order they were started, so each
        // button's intent is read right after its click.
        Intent fav = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFavouriteCamActivity.class.getName(), fav.getComponent().getClassName());
        assertEquals("1", fav.getStringExtra(AddFavouriteCamActivity.PARAM_CAMERA_ID));

        f.roadwayButton.performClick();
        Intent roadway = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowExpresswayCamActivity.class.getName(), roadway.getComponent().getClassName());
        // Camera 1 lies on Highway 401 in the served data, and the intent carries that roadway's
        // cameras.
        assertEquals("Highway 401", roadway.getStringExtra(ShowExpresswayCamActivity.PARAM_EXPRESSWAY));
        List<String> ids = new ArrayList<>();
        for (Camera c : roadway.<Camera>getParcelableArrayListExtra(ShowExpresswayCamActivity.PARAM_CAMS)) {
            ids.add(c.id);
        }
        // Camera 4 of the 401 is disabled; the list is in location order.
        assertEquals(Arrays.asList("3", "1", "2"), ids);

        f.locateButton.performClick();
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
        // Locate shows the map container and centres the map on the camera, compared within 1e-6
        // degrees.
        assertEquals(camera.latitude, activity.map.cameraPosition.target.latitude, 1e-6);
        assertEquals(camera.longitude, activity.map.cameraPosition.target.longitude, 1e-6);
    }

    @Test
    public void checkedRowIsTheCameraShownWhenTheListComesBack() throws Exception {
        ViewCameraFragment f = showList("1");
        // Picks row 4 and then switches to the favourites tab. The event posted while the list is
        // away names the camera of row 1.
        f.cameraListView.performItemClick(null, 4, 4);
        activity.bottomNavigation.setSelectedItemId(R.id.navigation_favourite);
        TestHost.runMainLooper(300);
        Camera other = f.availableCameras.get(1);
        EventBus.getDefault().post(new ShowCameraEvent(other));
        TestHost.runMainLooper(300);
        // The event replaces the earlier pick: the fragment shows that camera, and the checked row
        // follows it to position 1.
        assertSame(other, f.currentCamera);
        assertEquals(1, f.cameraListView.getCheckedItemPosition());
    }
}
