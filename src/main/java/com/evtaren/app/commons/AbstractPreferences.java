package com.evtaren.app.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base for an app's preferences: one SharedPreferences file, plus the full-screen ad times that
 * AdsHelper, AppOpenManager and the interstitial helpers pace against. Subclasses add their own
 * keys on the same file through prefs.
 */
public abstract class AbstractPreferences {

    public static final String KEY_LAST_INTERSTITIAL_SHOWN_MS = "lastInterstitialShownMs";
    public static final String KEY_LAST_INTERSTITIAL_CLOSE_MS = "lastInterstitialCloseMs";
    public static final String KEY_SKIP_ADS = "skipAds";

    public final SharedPreferences prefs;

    /**
     * Only the SharedPreferences are kept, so an activity may be passed without being held.
     */
    public AbstractPreferences(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 0 when no full-screen ad has been shown yet.
     */
    public long getLastInterstitialShownMs() {
        return prefs.getLong(KEY_LAST_INTERSTITIAL_SHOWN_MS, 0L);
    }

    /**
     * Records now as the time the last full-screen ad was shown.
     */
    public void setLastInterstitialShownMs() {
        prefs.edit().putLong(KEY_LAST_INTERSTITIAL_SHOWN_MS, System.currentTimeMillis()).apply();
    }

    /**
     * 0 when no full-screen ad has been closed yet.
     */
    public long getLastInterstitialCloseMs() {
        return prefs.getLong(KEY_LAST_INTERSTITIAL_CLOSE_MS, 0L);
    }

    /**
     * Records now as the time the last full-screen ad was closed.
     */
    public void setLastInterstitialCloseMs() {
        prefs.edit().putLong(KEY_LAST_INTERSTITIAL_CLOSE_MS, System.currentTimeMillis()).apply();
    }

    /**
     * The stored "skipAds" flag; false unless something has written it.
     */
    public boolean skipAds() {
        return prefs.getBoolean(KEY_SKIP_ADS, false);
    }
}
