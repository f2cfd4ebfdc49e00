/*
 * Requests one interstitial ad and holds the last one that loaded in interstitialAd. Callers set
 * it up with with and withInterstitialId before calling loadAds. Each successful load installs a
 * dismiss callback that stamps the close time into pref.
 */
package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evtaren.app.commons.AbstractPreferences;

/**
 * Loads one interstitial ad and keeps it. When a kept ad is closed, the close time is recorded in
 * the preferences that AdsHelper paces full-screen ads against.
 */
public class InterstitialHelper {

    public final Activity activity;
    /**
     * May stay null; then a dismissed ad records no close time.
     */
    public AbstractPreferences pref;
    public String interstitialId;
    public InterstitialAd interstitialAd;

    public InterstitialHelper(Activity activity) {
        this.activity = activity;
    }

    public InterstitialHelper with(AbstractPreferences pref) {
        this.pref = pref;
        return this;
    }

    public InterstitialHelper withInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
        return this;
    }

    /**
     * afterLoad runs once the load has finished, loaded or not.
     */
    public void loadAds(final Runnable afterLoad) {
        // The ad request is built at call time by AdsHelper, and interstitialId must already be
        // set.
        InterstitialAd.load(activity, interstitialId, AdsHelper.createAdRequest(activity),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Attached before the ad is kept, so every kept ad reports its dismissal.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (pref != null) {
                                    pref.setLastInterstitialCloseMs();
                                }
                            }
                        });
                        // Each successful load replaces the kept ad; a failed load leaves any
                        // earlier ad in place.
                        interstitialAd = ad;
                        AdsHelper.runIfNotNull(afterLoad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // afterLoad also runs on failure, so callers can carry on without an ad.
                        AdsHelper.runIfNotNull(afterLoad);
                    }
                });
    }
}
