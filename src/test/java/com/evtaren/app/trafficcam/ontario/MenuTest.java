/*
 * Checks the bottom sheet menu of OntarioCamActivity. openMenu clicks the menu button, runs the
 * looper so the sheet fragment is added, and returns its view, whose children are the buttons in
 * row order. The test taps the first row to start the incidents screen. It then taps the second
 * row to show the more apps fragment, which closes the sheet, leaves every bottom navigation item
 * uncheckable, and starts a Play Store search from its button.
 */
package com.evtaren.app.trafficcam.ontario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.evtaren.app.trafficcam.ontario.incident.OntarioTrafficIncidentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    Ontario511Server server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the menu button and returns the bottom sheet's view (its buttons, one a row). */
    static ViewGroup openMenu(OntarioCamActivity activity) throws Exception {
        activity.findViewById(R.id.menu).performClick();
        TestHost.runMainLooper(300);
        // Finds the sheet among the fragment manager's fragments and fails the test with an
        // AssertionError if it was never added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OntarioCamBottomSheetFragment) return (ViewGroup) f.getView();
        }
        throw new AssertionError("no bottom sheet");
    }

    @Test
    public void incidentsStartsTheIncidentsScreenAndMoreAppsShowsMoreAppsFragment() throws Exception {
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            TestHost.runUntilIdle();
            OntarioCamActivity activity = c.get();

            ViewGroup sheet = openMenu(activity);
            // The first row must be the incidents button, checked by its text against the string
            // resource.
            assertEquals(activity.getString(R.string.incidents), ((Button) sheet.getChildAt(0)).getText().toString());
            sheet.getChildAt(0).performClick();
            TestHost.runMainLooper(300);
            // The click only records the started Intent under Robolectric; the test checks its
            // target class.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(OntarioTrafficIncidentsActivity.class.getName(), started.getComponent().getClassName());

            // The menu is opened again before the second row is clicked.
            openMenu(activity).getChildAt(1).performClick();
            TestHost.runMainLooper(300);
            // The more apps fragment must be resumed and recorded as the current fragment.
            assertTrue(activity.moreAppsFragment.isResumed());
            assertSame(activity.moreAppsFragment, activity.currentFragment);
            // While more apps is shown, every bottom navigation item is made uncheckable.
            for (int i = 0; i < activity.bottomNavigation.getMenu().size(); i++) {
                MenuItem item = activity.bottomNavigation.getMenu().getItem(i);
                assertFalse(item.isCheckable());
            }
            // No bottom sheet fragment may remain once more apps is shown.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                assertFalse(f instanceof OntarioCamBottomSheetFragment);
            }

            activity.moreAppsFragment.getView().findViewById(R.id.open_store).performClick();
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The store search query has its spaces percent-encoded and is limited to apps by
            // c=apps.
            assertEquals("https://play.google.com/store/search?q=Ontario%20Traffic%20Cam&c=apps", store.getDataString());
        }
    }
}
