package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;

/**
 * An activity's interstitial. When enabled, it is preloaded after AdsHelper's pre-load delay, so
 * it is ready shortly before the minimum gap since the last full-screen ad ends.
 */
public class IntervalInterstitial {

    public final InterstitialHelper interstitialHelper;

    public IntervalInterstitial(Activity activity,
                                AbstractPreferences pref,
                                boolean useInterstitial,
                                String interstitialId) {
        interstitialHelper = new InterstitialHelper(activity).with(pref).withInterstitialId(interstitialId);
        if (useInterstitial) {
            AppHelper.runOnMainThreadDelayed(activity, AdsHelper.getInterstitialPreLoadDelay(pref),
                    () -> interstitialHelper.loadAds(AdsHelper::noOp));
        }
    }
}
