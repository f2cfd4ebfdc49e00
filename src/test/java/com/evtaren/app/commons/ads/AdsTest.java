/*
 * Robolectric tests of the ad code, driven through a real OntarioCamActivity while a server
 * started by TestHost runs. They cover the banner and the exit dialog, a banner with no container,
 * a failing interstitial, the consent dialog and its stored answer, and the pacing of full-screen
 * and app-open ads. Time passes by running the main looper for set lengths, so the order of the
 * waits and clicks matters. setUp and tearDown reset static flags, because static state outlives
 * each test's activity.
 */
package com.evtaren.app.commons.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.ads.admob.R;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.TestHost;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    Ontario511Server server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        // Cleared so that an ad left "showing" by an earlier test cannot block this one.
        AppOpenManager.isShowingAd = false;
    }

    @After
    public void tearDown() {
        server.stop();
        // Puts the static consent flags back to the state the other tests start from.
        AdsHelper.setLocationEEAOrUnknown(false);
        AdsHelper.setPersonalizeAds(true);
    }

    /** The loaded banner replaces its placeholder; back asks to leave with an ad; no stays, yes leaves. */
    @Test
    public void bannerLoadsAndExitDialogNoStaysYesLeaves() throws Exception {
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity activity = c.get();
            BannerAdsContainer banner = activity.findViewById(com.evtaren.app.trafficcam.R.id.ads_container);
            assertNotNull(banner.placeHolder);
            // After 300 ms the latest dialog is the consent dialog; "yes" lets ads load, and the
            // banner has 2 s to arrive.
            TestHost.runMainLooper(300);
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
            TestHost.runMainLooper(2000);
            assertNull(banner.placeHolder);
            assertTrue(banner.getAdsView() instanceof AdView);

            activity.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The exit dialog carries its own AdView as the first child of its ad container.
            assertTrue(((ViewGroup) dialog.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
            dialog.findViewById(R.id.button_no).performClick();
            // "No" both closes the dialog and leaves the activity running.
            assertFalse(dialog.isShowing() || activity.isFinishing());

            activity.onBackPressed();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.button_yes).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /** A banner without a container is left unloaded; an interstitial that fails to show still closes its spinner and runs onClose. */
    @Test
    public void bannerWithoutContainerAndFailedInterstitialRecover() throws Exception {
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity activity = c.get();
            // A null container must not throw; the helper is simply left with no banner.
            AdsHelper.create(activity, activity.pref, true, false, null).initBanner(null, "unit");
            boolean[] closed = {false};
            AdsHelper.showInterstitialUsingCallback(activity, activity.pref,
                    () -> { throw new IllegalStateException("not ready"); }, () -> closed[0] = true);
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // Within 1 s the spinner must be gone and the close callback run.
            TestHost.runMainLooper(1000);
            assertFalse(spinner.isShowing());
            assertTrue(closed[0]);
        }
    }

    /** A first start asks for consent (location unknown) and ads wait; "no" is stored and the next start asks nothing. */
    @Test
    public void consentNoGivesNonPersonalisedRequestsAndIsRemembered() throws Exception {
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            OntarioCamActivity activity = c.get();
            TestHost.runMainLooper(300);
            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(consent instanceof ConsentDialog && consent.isShowing());
            // No helper exists until consent is answered.
            assertNull(activity.adsHelper);
            assertTrue(AdsHelper.isLocationEeaOrUnknown());
            consent.findViewById(R.id.button_no).performClick();
            assertFalse(activity.getSharedPreferences(ConsentHelper.PREF_FILE, 0)
                    .getBoolean(ConsentHelper.KEY_PERSONALIZE_ADS, true));
            assertNotNull(activity.adsHelper);
            // "npa" set to "1" in the AdMob extras marks a request for non-personalised ads.
            assertEquals("1", AdsHelper.createAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        }
        // Sets the static flag back to "personalised", so the second start can only get "no" from
        // the stored preference.
        AdsHelper.setPersonalizeAds(true);
        // A personalised request carries no AdMob extras bundle at all.
        assertNull(AdsHelper.createAdRequest(RuntimeEnvironment.getApplication()).getNetworkExtrasBundle(AdMobAdapter.class));
        try (ActivityController<OntarioCamActivity> c = Robolectric.buildActivity(OntarioCamActivity.class).setup()) {
            Dialog before = ShadowDialog.getLatestDialog();
            TestHost.runMainLooper(300);
            // The latest dialog is unchanged, so the second start showed no consent dialog.
            assertSame(before, ShadowDialog.getLatestDialog());
            assertNotNull(c.get().adsHelper);
            assertEquals("1", AdsHelper.createAdRequest(c.get()).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        }
    }

    /** No full-screen ad within 45 s of the last shown or 15 s of the last closed; preload 15 s early; app-open ads too. */
    @Test
    public void fullScreenAdPacing() {
        Application app = RuntimeEnvironment.getApplication();
        TrafficCamPreferences pref = TrafficCamPreferences.init(app);
        // Both times are unset in fresh preferences, so nothing is too recent.
        assertFalse(AdsHelper.isShowingInterstitialTooOften(pref, 45000));
        long now = System.currentTimeMillis();
        setTimes(pref, now - 10000, 0);
        assertTrue(AdsHelper.isShowingInterstitialTooOften(pref, 45000));
        long delay = AdsHelper.getInterstitialPreLoadDelay(pref);
        // Shown 10 s ago: 45 s pacing minus 10 s elapsed minus 15 s early preload leaves 20 s, a
        // little less for the time the test has taken.
        assertTrue(delay > 15000 && delay <= 20000);
        setTimes(pref, now - 35000, 0);
        // Shown 35 s ago gives 45 − 35 − 15 = −5 s, which comes back as 0: preload now.
        assertEquals(0, AdsHelper.getInterstitialPreLoadDelay(pref));
        setTimes(pref, now - 50000, 0);
        assertFalse(AdsHelper.isShowingInterstitialTooOften(pref, 45000));
        setTimes(pref, now - 50000, now - 10000);
        // Shown 50 s ago is allowed, but a close 10 s ago falls inside the 15 s close gap.
        assertTrue(AdsHelper.isShowingInterstitialTooOften(pref, 45000));

        AppOpenManager manager = AppOpenManager.create(app, "unit", pref);
        manager.fetchAd();
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd ad = manager.appOpenAd;
        manager.showAdIfAvailable();                 // closed 10 s ago: kept for later
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, manager.appOpenAd);
        // The ad was not shown, so the shown time keeps its earlier value.
        assertEquals(now - 50000, pref.getLastInterstitialShownMs());

        setTimes(pref, now - 50000, now - 50000);
        manager.showAdIfAvailable();                 // shown and recorded, replaced once dismissed
        // Showing records the shown time at once; the replacement ad is only checked after the
        // looper idles.
        assertTrue(pref.getLastInterstitialShownMs() >= now);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(ad, manager.appOpenAd);
    }

    /**
     * Writes both pacing times with commit, so the next read sees them at once.
     */
    private static void setTimes(AbstractPreferences pref, long shown, long closed) {
        pref.prefs.edit().putLong(AbstractPreferences.KEY_LAST_INTERSTITIAL_SHOWN_MS, shown)
                .putLong(AbstractPreferences.KEY_LAST_INTERSTITIAL_CLOSE_MS, closed).commit();
    }
}
