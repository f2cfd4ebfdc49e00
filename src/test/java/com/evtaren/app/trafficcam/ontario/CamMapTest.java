/*
 * Checks the map side of OntarioCamActivity. setUp saves the server's cameras, builds the activity
 * and waits until the web feed's 11 cameras are the map's only markers, then keeps the map and the
 * clustering renderer for the tests. The tests call the listeners the map has recorded and read
 * its markers, camera position, info window, traffic flag and style directly. They cover replacing
 * markers when a feed arrives after the map is ready, the two-tap rule for opening the camera
 * list, clustering on zoom-out, locate events, and the traffic and day mode buttons.
 */
package com.evtaren.app.trafficcam.ontario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ontario511.Ontario511Server;

/** The camera markers on OntarioCamActivity's map, taps, info window, locate and toggles. */
@RunWith(RobolectricTestRunner.class)
public class CamMapTest {

    Ontario511Server server;
    ActivityController<OntarioCamActivity> controller;
    OntarioCamActivity a;
    GoogleMap map;
    /**
     * Taken from the cluster manager after the web feed is on the map; it maps each camera to its
     * rendered marker.
     */
    OntarioCamMapHelper.CameraRenderer renderer;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        TestHost.saveServedCameras(server);
        controller = Robolectric.buildActivity(OntarioCamActivity.class).setup();
        a = controller.get();
        TestHost.runUntilIdle();
        // A null argument accepts any applied feed, provided the rest of the condition holds.
        awaitWebFeedOnMap(null);
        map = a.map;
        renderer = (OntarioCamMapHelper.CameraRenderer) a.mapHelper.clusterManager.getRenderer();
    }

    /** Runs until a feed other than before, the web one, is applied and its 11 cameras are the only markers. */
    void awaitWebFeedOnMap(OntarioCamFeed before) throws InterruptedException {
        // Waits for the map, a feed other than before that contains camera "12", exactly 11
        // markers and a rendered marker for camera "7", so that clustering has finished.
        TestHost.runUntil(() -> a.map != null && a.currentFeed != before && a.currentFeed.getCamera("12") != null
                && a.map.markers.size() == 11 && ((OntarioCamMapHelper.CameraRenderer) a.mapHelper.clusterManager
                .getRenderer()).getMarker(a.currentFeed.getCamera("7")) != null);
    }

    @After
    public void tearDown() {
        controller.close();
        server.stop();
    }

    @Test
    public void markersAreClusteredAndSecondTapOpensCameraList() throws Exception {
        // feeds arriving once the map is ready (as after a restore) replace the markers
        OntarioCamFeed before = a.currentFeed;
        // Requests the feeds again while the map already exists, the situation after a restore.
        a.requestInitialData();
        TestHost.runUntilIdle();
        awaitWebFeedOnMap(before);
        assertEquals(11, map.markers.size());
        Camera cam = a.currentFeed.getCamera("7");
        Marker m = renderer.getMarker(cam);
        // A single, unclustered camera is drawn with the renderer's own markerIcon.
        assertSame(renderer.markerIcon, m.icon);

        a.bottomNavigation.setSelectedItemId(R.id.navigation_map);
        // The first tap returns false and only shows the snackbar; the list container stays
        // invisible.
        assertFalse(map.onMarkerClickListener.onMarkerClick(m));
        TextView text = a.favSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("QEW at Burloak Drive: tap again to view", text.getText().toString());
        assertEquals(View.INVISIBLE, a.fragmentContainer.getVisibility());
        // The second tap on the same marker returns true and opens the list on that camera.
        assertTrue(map.onMarkerClickListener.onMarkerClick(m));
        TestHost.runMainLooper(300);
        assertEquals(View.VISIBLE, a.fragmentContainer.getVisibility());
        assertSame(cam, a.viewCameraFragment.currentCamera);

        // zoomed out, the 11 cameras become one cluster marker
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(43.7, -79.5), 5));
        TestHost.runUntil(() -> map.markers.size() == 1);
        assertEquals(1, map.markers.size());
    }

    @Test
    public void locateOpensInfoWindowThenListAndTogglesReachMap() throws Exception {
        Camera cam = a.currentFeed.getCamera("10");
        // The activity receives the event from the default EventBus, so no direct call is needed.
        EventBus.getDefault().post(new LocateCameraOnMapEvent(cam));
        TestHost.runMainLooper(500);
        assertEquals(View.VISIBLE, a.mapFragmentContainer.getVisibility());
        assertEquals(cam.getPosition(), map.cameraPosition.target);
        // Locating centres the map on the camera at zoom 15 and opens its info window.
        assertEquals(15f, map.cameraPosition.zoom, 0f);
        Marker m = map.infoWindowMarker;
        assertSame(renderer.getMarker(cam), m);
        assertEquals("400 at King Road", ((TextView) map.infoWindowView).getText().toString());
        // a click on the info window opens the camera list on that camera
        map.onInfoWindowClickListener.onInfoWindowClick(m);
        TestHost.runMainLooper(300);
        assertEquals(View.VISIBLE, a.fragmentContainer.getVisibility());
        assertSame(cam, a.viewCameraFragment.currentCamera);

        // The traffic button is visible here, and one click turns the map's traffic layer on.
        assertEquals(View.VISIBLE, a.trafficButton.getVisibility());
        a.trafficButton.performClick();
        assertTrue(map.trafficEnabled);
        // The day mode button toggles: the first click sets a map style and the second clears it
        // to null.
        a.dayModeButton.performClick();
        assertNotNull(map.mapStyle);
        a.dayModeButton.performClick();
        assertNull(map.mapStyle);
    }

    @Test
    public void secondTapOpensOnlyOnSameCameraWithin4Seconds() {
        Marker x = renderer.getMarker(a.currentFeed.getCamera("7"));
        Marker y = renderer.getMarker(a.currentFeed.getCamera("8"));
        GoogleMap.OnMarkerClickListener tap = map.onMarkerClickListener;
        // Taps alternate x, y, x, so the third tap is not counted as a second tap on the same
        // camera.
        assertFalse(tap.onMarkerClick(x));
        assertFalse(tap.onMarkerClick(y));
        assertFalse(tap.onMarkerClick(x));
        // Moves the last selection back 4001 ms, past the 4 s window, so this tap on x again
        // counts as a first tap.
        a.mapHelper.lastSelectionTime -= 4001;
        assertFalse(tap.onMarkerClick(x));
        // Only 3900 ms have now passed since the previous tap on x, within the 4 s window, so this
        // tap opens the list.
        a.mapHelper.lastSelectionTime -= 3900;
        assertTrue(tap.onMarkerClick(x));
        // The opening tap also records camera "7" as the activity's selected camera.
        assertSame(a.currentFeed.getCamera("7"), a.selectedCamera);
    }
}
