package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * A 300x250 (medium rectangle) ad view that remembers whether and when its ad loaded.
 */
public class AdView300x250 {

    public final AdView adView;
    /**
     * An ad loaded less than this many ms ago is not requested again.
     */
    public final long minReloadIntervalMs;

    public boolean adsLoaded;
    public long loadedAtMs;

    public AdView300x250(Activity activity, String adUnitId, long minReloadIntervalMs) {
        this.minReloadIntervalMs = minReloadIntervalMs;
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
    }

    /**
     * afterLoad runs once the load has finished, loaded or not, or at once when the current ad is
     * still fresh. The request is built now, so it follows the current consent answer.
     */
    public void loadAds(final Runnable afterLoad) {
        if (adsLoaded && System.currentTimeMillis() - loadedAtMs < minReloadIntervalMs) {
            AdsHelper.runIfNotNull(afterLoad);
            return;
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsLoaded = true;
                loadedAtMs = System.currentTimeMillis();
                AdsHelper.runIfNotNull(afterLoad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdsHelper.runIfNotNull(afterLoad);
            }
        });
        AdsHelper.delayLoad(adView.getContext(), adView, AdsHelper.createAdRequest(adView.getContext()));
    }

    public boolean isAdsLoaded() {
        return adsLoaded;
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

    public AdView getAdView() {
        return adView;
    }
}
