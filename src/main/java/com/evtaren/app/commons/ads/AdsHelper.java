/*
 * Wraps the Google Mobile Ads SDK for one activity: a banner inside a BannerAdsContainer, an
 * interstitial preloaded through an InterstitialHelper, and an exit dialog. The static flags are
 * process-wide and are read when a request is built, so setPersonalizeAds must run before
 * createAdRequest for the request to reflect it. The instance path is create (or the constructor),
 * then init2, which attaches a new AdView to the container and loads it after the container has
 * been laid out, then starts interstitial preloading. The activity must forward onPause, onResume
 * and onDestroy. Full-screen ads are paced by timestamps kept in AbstractPreferences, which
 * AppOpenManager reads and writes too.
 */
package com.evtaren.app.commons.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DisplayUtil;

import java.util.Arrays;

public class AdsHelper {
    public static final String TAG = "AdsHelper";

    /**
     * Volatile so a value written on one thread is visible to reads on another without extra
     * locking.
     */
    public static volatile boolean locationEeaOrUnknown;
    /**
     * Defaults to personalized; when false, createAdRequest adds the "npa"="1" extra, which asks
     * AdMob for non-personalized ads.
     */
    public static volatile boolean personalizeAds = true;
    public static AdsContentFilter contentFilter;
    public static final int DELAY_LOAD_MS = 500;

    public static final String MEDIATED_SHARED_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";
    /**
     * 45 s between full-screen ads; getInterstitialPreLoadDelay uses it, and so does
     * AppOpenManager, which paces app-open ads against the same value.
     */
    public static final int MINIMUM_INTERSTITIAL_INTERVAL = 45000;

    public Activity activity;
    public AdView adView;
    public AbstractPreferences pref;
    public BannerAdsContainer bannerContainer;
    public boolean useAds;
    public ExitDialog exitDialog;

    public boolean useInterstitial;

    /**
     * Always constructed, even when useInterstitial is false; only the loading in initInterstitial
     * is gated by the flag.
     */
    public final InterstitialHelper interstitialHelper;

    public AdsHelper(Activity activity,
                     AbstractPreferences pref,
                     boolean useAds,
                     boolean useInterstitial) {
        this.activity = activity;
        this.pref = pref;
        this.useAds = useAds;
        this.useInterstitial = useInterstitial;
        interstitialHelper = new InterstitialHelper(this.activity).with(pref).withInterstitialId(MEDIATED_SHARED_INTERSTITIAL_ID);
    }

    /**
     * Use this rather than the bare constructor when showAdsBeforeExit will be called, because
     * only this path sets exitDialog.
     */
    public static AdsHelper create(Activity activity,
                                   AbstractPreferences pref,
                                   boolean useAds,
                                   boolean useInterstitial,
                                   ExitDialog exitDialog) {
        AdsHelper adsHelper = new AdsHelper(activity, pref, useAds, useInterstitial);
        adsHelper.exitDialog = exitDialog;
        return adsHelper;
    }

    /**
     * Posts the load 500 ms later on the main thread and goes through loadAdSafely, so a failing
     * load is logged rather than thrown.
     */
    public static void delayLoad(final Context context,
                                 final AdView adView,
                                 final AdRequest adRequest) {
        AppHelper.runOnMainThreadDelayed(context, DELAY_LOAD_MS, () -> loadAdSafely(adView, adRequest));
    }

    /**
     * With personalizeAds true the extras bundle stays empty and no network extras are attached.
     * With it false, the one-entry bundle goes to the AdMob adapter. The flag is read at build
     * time, so a request built earlier keeps the old setting.
     */
    public static AdRequest createAdRequest(Context context) {


        Bundle extras = new Bundle();
        if (!personalizeAds) {
            extras.putString("npa", "1");
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        if (extras.size() > 0) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return builder.build();

    }

    /**
     * Starts the SDK, silences ad audio by setting volume to zero and muting it, and registers
     * test devices. Any Throwable is caught and logged, so an SDK failure here does not stop the
     * caller.
     */
    public static void initAppUnit(Context context) {
        try {
            MobileAds.initialize(context);
            MobileAds.setAppVolume(0.0f);
            MobileAds.setAppMuted(true);
            MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(Arrays.asList(
                                "B3EEABB8EE11C2BE770B684D95219ECB",
                                "8DC8B6CB65F19F5484BE4DAF10BD2390",
                                "D7A97BB94729B9612FB2E05441BEA44A",
                                "9E9359F5CD06546BBE6B1A45ECC46E2F",
                                "7E002321CE47A70AEF7CD42C508B4BD9",
                                "059BA46BCEFD04FF9472A25CED8CB582"
                                ))
                        .build());
        } catch (Throwable e) {
            Log.e(TAG, "error.", e);
        }
    }

    /**
     * Same size as getAdaptiveBannerAdSize, converted from pixels to dp through DisplayUtil.
     */
    public static int getAdaptiveBannerAdHeightDp(Context context) {
        AdSize adSize = getAdaptiveBannerAdSize(context);
        return DisplayUtil.pxToDp(context, adSize.getHeightInPixels(context));
    }

    public static int getAdaptiveBannerAdHeightPx(Context context) {
        return getAdaptiveBannerAdSize(context).getHeightInPixels(context);
    }

    /**
     * Measures the full display width in dp and asks the SDK for an anchored adaptive banner of
     * that width in the current orientation. For example, 1080 px at density 2.75 gives 392.7,
     * which is truncated to 392 dp. An Activity context uses its own window manager; any other
     * context uses the system window service.
     */
    public static AdSize getAdaptiveBannerAdSize(Context context) {

        WindowManager windowManager;

        if (context instanceof Activity) {
            windowManager = ((Activity)context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Returns how long to wait before preloading so that loading starts 15 s before the 45 s
     * pacing window ends. Shown 10 s ago: 45000 − 10000 − 15000 = 20000 ms. Shown 35 s ago: −5000,
     * which is clamped to 0. Shown 45 s or more ago: 0 with no calculation.
     */
    public static long getInterstitialPreLoadDelay(AbstractPreferences pref) {
        long lastInterstitialShownMs = pref.getLastInterstitialShownMs();
        long now = System.currentTimeMillis();
        long showAgo = now - lastInterstitialShownMs;
        long delay = 0;
        if (showAgo < MINIMUM_INTERSTITIAL_INTERVAL) {
            delay = MINIMUM_INTERSTITIAL_INTERVAL - showAgo - 15000L;
            delay = (delay < 0 ? 0 : delay);
        }
        return delay;
    }

    /**
     * True when the last show is more recent than minInterstitialTime, or the last close was under
     * 15 s ago. For example, with a 45000 ms minimum, shown 50 s ago and closed 10 s ago, the
     * first test fails but the second holds, so the result is true.
     */
    public static boolean isShowingInterstitialTooOften(AbstractPreferences prf, long minInterstitialTime){

        long lastInterstitialShownMs = prf.getLastInterstitialShownMs();
        long lastInterstitialCloseMs = prf.getLastInterstitialCloseMs();

        long now = System.currentTimeMillis();

        return now - lastInterstitialShownMs < minInterstitialTime
                ||
                now - lastInterstitialCloseMs < 15000L;

    }

    /**
     * Catches and logs any Throwable from loadAd, so callers such as delayLoad never see the
     * failure.
     */
    public static void loadAdSafely(AdView adView, AdRequest adRequest) {
        try {
            adView.loadAd(adRequest);
        }catch (Throwable e) {
            Log.e(TAG, "error: ", e);
        }
    }

    /**
     * Waits 300 ms on the main thread; a null runnable is allowed and results in nothing being
     * run.
     */
    public static void runAfterDelay(Context ctx, final Runnable runnable) {
        AppHelper.runOnMainThreadDelayed(ctx, 300, () -> runIfNotNull(runnable));
    }

    public static void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Spinner that cannot be cancelled by the user. If show() throws, the error is logged and the
     * dialog is still returned, so the caller's later dismiss() still has an object to act on.
     */
    public static Dialog createProgressDialog(Context ctx, Runnable runnable) {
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        try {
            progressDialog.show();
        }catch (Throwable e) {
            Log.e(TAG, "error: ", e);
        }
        return progressDialog;
    }

    /**
     * Makes the spinner visible first, then waits 400 ms on the main thread before handing the ad,
     * the spinner and onClose to showInterstitialAfterDialog.
     */
    public static void showInterstitialUsingCallback(Context ctx,
                                                     AbstractPreferences prf,
                                                     Runnable popAd,
                                                     Runnable onClose) {

        Dialog progressDialog = createProgressDialog(ctx, onClose);
        AppHelper.runOnMainThreadDelayed(ctx, 400, () ->
                showInterstitialAfterDialog(prf, popAd, progressDialog, ctx, onClose));

    }

    public static boolean isLocationEeaOrUnknown() {
        return locationEeaOrUnknown;
    }

    public static void noOp(){}

    public static void setAdsContentFilter(AdsContentFilter adsContentFilter) {
        AdsHelper.contentFilter = adsContentFilter;
    }

    public static void setLocationEEAOrUnknown(boolean locationEEAOrUnknown) {
        AdsHelper.locationEeaOrUnknown = locationEEAOrUnknown;
    }

    public static void setPersonalizeAds(boolean personalizeAds) {
        AdsHelper.personalizeAds = personalizeAds;
    }

    public static void showInterstitialAd(InterstitialAd interstitialAd, Activity activity) {
        interstitialAd.show(activity);
    }


    /**
     * Wraps the show call in a Runnable so it passes through the spinner, the pacing timestamp and
     * the delayed onClose of showInterstitialUsingCallback.
     */
    public static void showInterstitial(Activity activity,
                                        AbstractPreferences pref,
                                        InterstitialAd interstitialAd,
                                        Runnable onClose) {

        showInterstitialUsingCallback(activity, pref, () -> showInterstitialAd(interstitialAd, activity), onClose);

    }

    /**
     * The timestamp is written before popAd, so pacing counts the ad as shown even if popAd
     * throws. onClose is scheduled 300 ms after popAd returns and does not wait for any ad-close
     * callback. If popAd throws, the error is logged and the spinner is still dismissed and
     * onClose still scheduled.
     */
    public static void showInterstitialAfterDialog(AbstractPreferences prf,
                                                   Runnable popAd,
                                                   Dialog progressDialog,
                                                   Context ctx,
                                                   Runnable onClose) {
        try {
            prf.setLastInterstitialShownMs();
            popAd.run();
        } catch (Throwable e) {
            Log.e(TAG, "error: ", e);
        } finally {
            progressDialog.dismiss();
            runAfterDelay(ctx, onClose);
        }
    }

    /**
     * Keeps the container so the lifecycle methods can reattach or detach the AdView. The banner
     * is set up before interstitial preloading starts.
     */
    public void init2(BannerAdsContainer container, String adUnitId) {
        bannerContainer = container;

        initBanner(container, adUnitId);
        initInterstitial();
    }

    /**
     * When useAds is false this returns early and leaves adView null, so every lifecycle method
     * skips it. The load is posted to the container so it runs after the container is attached and
     * laid out. Without a container, the AdView is created but never loaded.
     */
    public void initBanner(final BannerAdsContainer container, final String adUnitId) {
        if (!useAds) {
            return;
        }
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        if (container != null) {
            container.setAdsView(adView);
        }

        final AdRequest adRequest = AdsHelper.createAdRequest(activity);

        if (container != null) {
            container.post(() -> loadBannerAd(container, adRequest));
        }

    }

    /**
     * The size is set before loadAd because the SDK needs one before loading, and the adaptive
     * size is measured at this point. The placeholder is removed only in onAdLoaded, so a failed
     * load keeps the reserved space.
     */
    private void loadBannerAd(final BannerAdsContainer adContainer, AdRequest adRequest) {

        try {
            AdSize adSize = getAdaptiveBannerAdSize(activity);
            adView.setAdSize(adSize);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    if (adContainer != null) {
                        adContainer.removePlaceHolder();
                        adContainer.requestLayout();
                    }
                }
            });


            adView.loadAd(adRequest);

        } catch (Throwable e) {
            Log.e(TAG, "error: ", e);
        }

    }

    public void initInterstitial() {
        if (!useInterstitial) {
            return;
        }
        // Nothing waits for this load, so the completion callback is a no-op.
        interstitialHelper.loadAds(AdsHelper::noOp);
    }

    /**
     * setAdsView(null) only clears the container's reference; the destroyed AdView is not removed
     * from the container's children.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (bannerContainer != null) {
            bannerContainer.setAdsView(null);
        }
    }

    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Reattaches the AdView after a resume. setAdsView ignores the view it already holds, so
     * repeated resumes do not add it twice.
     */
    public void onResume() {
        if (adView != null) {
            adView.resume();
            if (bannerContainer != null) {
                bannerContainer.setAdsView(adView);
            }
        }
    }

    /**
     * Hides the whole container with GONE; the AdView is neither paused nor destroyed.
     */
    public void removeBanner() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void setAdViewBg(Drawable bg) {
        if (adView != null) {
            adView.setBackground(bg);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    public void setAdViewBgColor(int color) {
        if (adView != null) {
            adView.setBackgroundColor(color);
        }
    }

    /**
     * Requires exitDialog to have been set through create. useAds is passed so the dialog decides
     * whether to show ads.
     */
    public void showAdsBeforeExit(){
        exitDialog.showDialog(useAds);
    }
}
