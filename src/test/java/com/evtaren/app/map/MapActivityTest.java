/*
 * Robolectric tests of the map side of OntarioCamActivity against a server started by TestHost.
 * They cover the Google licence dialog and its failure snackbar, the location permission and the
 * first fix, the "turn location on" prompt and its tick box, and the backup agent's preference
 * file. The static MapHelper.locationPromptShown flag marks the prompt as shown for the rest of a
 * run, so it is reset around each test. Resetting it inside a test stands for a new run of the
 * app. Helpers read dialog messages and search the view tree for a snackbar's text.
 */
package com.evtaren.app.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.TrafficCamBackupAgent;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.TestHost;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Lets a test make asset reads fail by having getAssets throw while unreadable is set.
     */
    public static class AssetsActivity extends OntarioCamActivity {
        boolean unreadable;

        @Override
        public AssetManager getAssets() {
            if (unreadable) throw new IllegalStateException("unreadable");
            return super.getAssets();
        }
    }

    Ontario511Server server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        // The flag is static, so without this a prompt shown in one test would hide it in the
        // next.
        MapHelper.locationPromptShown = false;
    }

    @After
    public void tearDown() {
        server.stop();
        MapHelper.locationPromptShown = false;
    }

    /** The licence asset in a dialog (both loaders); a snackbar when it can't be read. */
    @Test
    public void licenceDialogShowsAssetOrSnackbar() throws Exception {
        // The expected text is read straight from the asset source, relative to the module
        // directory the tests run in.
        String licence = new String(Files.readAllBytes(Paths.get("src/main/assets/googleOpenSoftwareLicenseInfo.txt")), "UTF-8");
        try (ActivityController<AssetsActivity> c = Robolectric.buildActivity(AssetsActivity.class).setup()) {
            AssetsActivity activity = c.get();
            // Lets startup finish before the licence is requested.
            TestHost.runMainLooper(1500);
            activity.showGoogleLicense();
            TestHost.runMainLooper(500);
            assertEquals(licence, messageOf(ShadowDialog.getLatestDialog()));

            AsyncLoadLicenseInfo task = new AsyncLoadLicenseInfo(activity);
            task.execute();
            TestHost.runMainLooper(500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(licence, messageOf(dialog));
            // The loader drops its progress dialog once the text is shown.
            assertNull(task.progressDialog);

            activity.unreadable = true;
            activity.showGoogleLicense();
            TestHost.runMainLooper(500);
            // Cleared before the checks so later code reads assets normally.
            activity.unreadable = false;
            // No new dialog opened; the failure shows only as a snackbar, found by searching the
            // decor view.
            assertSame(dialog, ShadowDialog.getLatestDialog());
            assertTrue(hasText(activity.getWindow().getDecorView(), "Unable to retrieve license"));
        }
    }

    /** Location permission asked; once granted (approximate is enough) the first fix is stored and the map
     *  opens on it; the updates end with the activity. */
    @Test
    public void locationPermissionThenFixMovesCamera() throws Exception {
        LocationManager lm;
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity activity = c.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Fine location is among the permissions the activity asks for at start.
            assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

            // Only coarse location is granted, to show that approximate location is enough.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(43.65);
            fix.setLongitude(-79.38);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            // One permission is denied and the other granted, matching the coarse-only grant
            // above.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
            // The last known GPS fix is stored as soon as the permission result arrives.
            assertEquals(new LatLng(43.65, -79.38), activity.getMyLocation());
            // One listener stays registered for further updates.
            assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());

            TestHost.runMainLooper(1500);
            // After 1.5 s the map camera has moved onto the stored fix.
            assertEquals(new LatLng(43.65, -79.38), activity.map.cameraPosition.target);
        }
        // Closing the controller destroys the activity, which must remove the update listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    /** The "turn location on" prompt: once a run, and never again once "don't show again" is ticked. */
    @Test
    public void locationPromptShownOnceAndSkippedWhenTicked() throws Exception {
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity activity = c.get();
            TestHost.runMainLooper(2000);
            // Turned off after startup, so the prompt is triggered only by opening the map tab.
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
            BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation_view);
            openMapTab(nav);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.error_no_location_access), messageOf(prompt));
            // button2 is the dialog's negative button, which closes the prompt.
            prompt.findViewById(android.R.id.button2).performClick();
            TestHost.runMainLooper(300);
            openMapTab(nav);
            // The same dialog is still the latest: the prompt is not shown twice in one run.
            assertSame(prompt, ShadowDialog.getLatestDialog());

            MapHelper.locationPromptShown = false;   // a later run of the app
            openMapTab(nav);
            Dialog again = ShadowDialog.getLatestDialog();
            assertNotSame(prompt, again);
            ((CheckBox) again.findViewById(R.id.checkbox)).setChecked(true);
            again.findViewById(android.R.id.button2).performClick();
            TestHost.runMainLooper(300);
            MapHelper.locationPromptShown = false;
            openMapTab(nav);
            assertSame(again, ShadowDialog.getLatestDialog());
        }
    }

    /**
     * Leaves the map tab first, so selecting it is a change of tab on every call.
     */
    private static void openMapTab(BottomNavigationView nav) {
        nav.setSelectedItemId(R.id.navigation_listing);
        nav.setSelectedItemId(R.id.navigation_map);
    }

    /** The manifest's backup agent backs up the file TrafficCamPreferences writes. */
    @Test
    public void backupAgentCoversUserPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(TrafficCamBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);
        TrafficCamBackupAgent agent = Robolectric.buildBackupAgent(TrafficCamBackupAgent.class).create().get();
        // Reflection on the backup framework's internals: the dispatcher's helper map, whose
        // "prefs" helper lists the preference files it backs up.
        Map<String, ?> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        String[] files = ReflectionHelpers.getField(helpers.get("prefs"), "mPrefGroups");
        TrafficCamPreferences.init(app).setLastViewedCamId("cam-7");
        // A value written through TrafficCamPreferences must land in the first backed-up file.
        assertEquals("cam-7", app.getSharedPreferences(files[0], Context.MODE_PRIVATE)
                .getString(TrafficCamPreferences.KEY_LAST_VIEWED_CAM_ID, null));
    }

    /**
     * Reads the text of the dialog's standard message view.
     */
    private static String messageOf(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search that matches a TextView by exact text; views that are not groups skip the
     * loop.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
