/*
 * Shows an app-open ad each time the whole process comes to the foreground. The constructor
 * registers for activity callbacks, which track the activity used to show the ad, and for the
 * process ON_START event, which triggers a show attempt. An ad is kept in appOpenAd with its
 * loadTime and is usable for 4 hours. A show needs ads enabled in preferences, no ad already on
 * screen, a usable ad and the pacing shared with interstitials; when the first three checks fail
 * it fetches an ad for next time. After a dismissal or a failed show the ad is dropped and a new
 * one is fetched.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.evtaren.app.commons.AbstractPreferences;

import java.util.Date;

public class AppOpenManager implements
        LifecycleObserver,
        Application.ActivityLifecycleCallbacks {

    public final Application application;
    public final String adUnitId;
    public final AbstractPreferences preferences;

    public Activity currentActivity;
    public AppOpenAd appOpenAd;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public long loadTime = 0;
    /**
     * Static, so it is shared by all instances. It is set true when the ad appears and false when
     * it is dismissed; while it is true, activities that start or resume do not replace
     * currentActivity.
     */
    public static boolean isShowingAd;

    public static AppOpenManager create(Application myApplication,
                                        String adUnitId,
                                        AbstractPreferences pref){
        return new AppOpenManager(myApplication, adUnitId, pref);
    }

    public static AppOpenManager test(Application myApplication,
                                        AbstractPreferences pref){
        return new AppOpenManager(myApplication, "ca-app-pub-3940256099942544/3419835294", pref);
    }

    /**
     * Constructing registers this object with the application and the process lifecycle, so
     * creating it has side effects.
     */
    public AppOpenManager(Application myApplication,
                          String adUnitId,
                          AbstractPreferences pref) {
        this.application = myApplication;
        this.adUnitId = adUnitId;
        this.preferences = pref;

        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    /**
     * Example: 4 hours is 14,400,000 ms. With loadTime still 0, the difference is the whole
     * current epoch time, so the result is false.
     */
    public final boolean wasLoadedWithinHours(long hours){
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hours));
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    /**
     * Returns at once while a fresh ad is held. Otherwise it requests a portrait ad; on success
     * the ad and its load time are stored, and on failure nothing changes.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Log.i("AppOpenManager", "onActivityStarted: " + activity.getClass().getSimpleName());
        if (!isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (!isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    /**
     * Cleared when any activity is destroyed, until the next start or resume sets it again.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        currentActivity = null;

    }

    /**
     * ProcessLifecycleOwner sends ON_START when the app as a whole moves to the foreground, not
     * for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart");
        showAdIfAvailable();
    }

    public void showAdIfAvailable() {

        // A null preferences object counts as ads disabled.
        boolean useAds = preferences != null && !preferences.skipAds();

        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (useAds && !isShowingAd && isAdAvailable()) {

            // App-open and interstitial ads are paced against the same timestamps.
            if (!AdsHelper.isShowingInterstitialTooOften(preferences, AdsHelper.MINIMUM_INTERSTITIAL_INTERVAL)) {
                Log.d("AppOpenManager", "Will show ad.");

                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                appOpenAd = null;
                                isShowingAd = false;

                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Dropped like a dismissed ad, so the failed one is not retried.
                                appOpenAd = null;
                                fetchAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowingAd = true;
                            }
                        };

                // Written before show so interstitial pacing treats this ad as shown from now on.
                preferences.setLastInterstitialShownMs();
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);

            }else{
                Log.d("AppOpenManager", "skip showing app open ads (too many full screen ads).");
            }

        } else {
            Log.d("AppOpenManager", "Cannot show ad.");
            // Try to fetch ad for next time.
            fetchAd();
        }
    }
}
