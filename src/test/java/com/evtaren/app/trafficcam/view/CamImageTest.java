/*
 * Robolectric tests of the camera image view against the local 511 server: shown alone by
 * ShowCameraActivity, and paged by SingleCamView inside ShowExpresswayCamActivity. setUp also
 * gives the application an empty OntarioCamFeed. The tests send synthetic swipes, poll with
 * runUntil until the progress wheel is hidden, and then check the placeholder or the bitmap, the
 * spinner, the loading view and the location text.
 */
package com.evtaren.app.trafficcam.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evtaren.app.commons.DisplayUtil;
import com.evtaren.app.trafficcam.ShowCameraActivity;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.camview.SingleCamView;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.ontario.OntarioCamApplication;
import com.evtaren.app.trafficcam.ontario.TestHost;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class CamImageTest {

    Ontario511Server server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        // Image urls are given out once the launcher has a feed.
        ((OntarioCamApplication) RuntimeEnvironment.getApplication()).camFeed = new OntarioCamFeed();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends a down at (400, 400) and an up 100 ms later, moved by (dx, dy), with no move events
     * between them. A dy of 300 acts as a pull-down, and a dx of -300 moves to the next camera.
     */
    static void swipe(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 + dx, 400 + dy, 0));
    }

    /**
     * The href is built from the id as a 511on.ca Cctv path, the form these tests load
     * successfully; a path outside it is used for the failing fetch.
     */
    Camera camera(String id, String location) {
        Camera camera = new Camera(id, location);
        camera.href = "https://511on.ca/map/Cctv/" + id;
        return camera;
    }

    @Test
    public void showCameraFailedFetchLeavesPlaceholderAndSwipeDownFetchesImage() throws Exception {
        Camera camera = camera("5", "QEW at Dixie Road");
        // The server cannot answer this href, so the first load fails.
        camera.href = "https://511on.ca/missing/5";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowCameraActivity.class)
                .putExtra(ShowCameraActivity.PARAM_CAM, camera);
        try (ActivityController<ShowCameraActivity> c = Robolectric.buildActivity(ShowCameraActivity.class, intent).setup()) {
            CamImageView2 view = c.get().camView;
            assertEquals("QEW at Dixie Road", view.locationView.getText().toString());
            assertTrue(ShadowLog.getLogsForTag(ShowCameraActivity.TAG).isEmpty());   // the banner's ad request went out
            // runUntil polls for at most 600 rounds of 100 simulated ms and then asserts, so a
            // load that never ends fails the test here.
            TestHost.runUntil(() -> view.progressWheel.getVisibility() == View.GONE);
            // After the failed load the ColorDrawable placeholder stays, the wheel stops and the
            // loading view is hidden.
            assertTrue(view.imageView.getDrawable() instanceof ColorDrawable);
            assertFalse(view.progressWheel.isSpinning());
            assertEquals(View.GONE, view.loadingView.getVisibility());

            // The activity reads the href from its own camera field, so that field is the one
            // pointed at the working path before the pull-down.
            c.get().camera.href = camera("5", "").href;
            // A 300 px downward swipe starts a new fetch; the loading view and the spinning wheel
            // show at once, before the looper runs.
            swipe(view.imageView, 0, 300);
            assertEquals(View.VISIBLE, view.loadingView.getVisibility());
            assertTrue(view.progressWheel.isSpinning());
            TestHost.runUntil(() -> view.imageView.getDrawable() instanceof BitmapDrawable);
            // The decoded image is 64 px wide, so this width shows that a real bitmap replaced the
            // placeholder.
            assertEquals(64, ((BitmapDrawable) view.imageView.getDrawable()).getBitmap().getWidth());
            assertEquals(View.GONE, view.loadingView.getVisibility());
            assertFalse(view.progressWheel.isSpinning());
            assertTrue(view.lastUpdatedView.getText().length() > 0);

            // The button toggles the maximum height between SHRUNK_MAX_HEIGHT_DP converted to
            // pixels and Integer.MAX_VALUE, which means no limit.
            view.expandShrinkButton.performClick();
            assertEquals(DisplayUtil.dpToPx(CamImageView2.SHRUNK_MAX_HEIGHT_DP), view.imageView.getMaxHeight());
            view.expandShrinkButton.performClick();
            assertEquals(Integer.MAX_VALUE, view.imageView.getMaxHeight());
        }
    }

    @Test
    public void swipesPageSingleCamViewWithinTheCameras() throws Exception {
        ArrayList<Camera> cams = new ArrayList<>();
        cams.add(camera("7", "QEW at Burloak Drive"));
        cams.add(camera("5", "QEW at Dixie Road"));
        cams.add(camera("6", "QEW at Hurontario Street"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowExpresswayCamActivity.class)
                .putExtra(ShowExpresswayCamActivity.PARAM_EXPRESSWAY, "QEW")
                .putParcelableArrayListExtra(ShowExpresswayCamActivity.PARAM_CAMS, cams);
        try (ActivityController<ShowExpresswayCamActivity> c = Robolectric.buildActivity(ShowExpresswayCamActivity.class, intent).setup()) {
            SingleCamView single = c.get().bulkCamView.singleCamView;
            View image = single.camImageView.imageView;
            // Trace over three cameras starting at 0. Three left swipes give 1, 2 and then 2
            // again, since it stops at the last camera; three right swipes give 1, 0 and then 0,
            // since it stops at the first. A dy of 20 keeps each swipe horizontal.
            int[] steps = {-300, -300, -300, 300, 300, 300};
            int[] expected = {1, 2, 2, 1, 0, 0};
            for (int i = 0; i < steps.length; i++) {
                swipe(image, steps[i], 20);
                assertEquals(expected[i], single.position);
                assertEquals(cams.get(expected[i]).location, single.camImageView.locationView.getText().toString());
            }
            // Lets the load for the camera now shown finish before the pull-down starts another.
            TestHost.runUntil(() -> single.camImageView.progressWheel.getVisibility() == View.GONE);
            swipe(image, 0, 300);
            assertEquals(View.VISIBLE, single.camImageView.loadingView.getVisibility());
            TestHost.runUntil(() -> single.camImageView.progressWheel.getVisibility() == View.GONE);

            // A shorter list keeps the view on its last camera; before any list, swipes do nothing.
            swipe(image, -300, 20);
            // From 0 these two swipes take the position to 2. After setData with a one-camera list
            // and a pull-down, the position is 0, the index of that list's last camera.
            swipe(image, -300, 20);
            single.setData(new ArrayList<>(cams.subList(0, 1)));
            swipe(image, 0, 300);
            assertEquals(0, single.position);
            // A SingleCamView built without setData has no cameras, so the left swipe leaves its
            // position at 0.
            SingleCamView empty = new SingleCamView(c.get());
            swipe(empty.camImageView.imageView, -300, 20);
            assertEquals(0, empty.position);
            TestHost.runUntil(() -> single.camImageView.progressWheel.getVisibility() == View.GONE);
        }
    }
}
