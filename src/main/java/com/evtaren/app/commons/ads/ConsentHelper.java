package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.ads.consent.ConsentInformation;

/**
 * Asks once for consent to personalised ads where the law needs it (location in the EEA or
 * unknown), keeps the answer and applies it to AdsHelper before ads start.
 */
public class ConsentHelper {

    public static final String PREF_FILE = "ads_consent";
    public static final String KEY_PERSONALIZE_ADS = "personalizeAds";

    public final Activity activity;
    public final String appName;

    public ConsentHelper(Activity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    /**
     * Asks the ad service whether the user is in the EEA or the location is unknown, stores that
     * in AdsHelper, then decides on the main thread.
     */
    public void onCreate(final ConsentDialog.ConsentListener callback) {
        ConsentInformation.requestLocationEeaOrUnknown(eeaOrUnknown -> {
            AdsHelper.setLocationEEAOrUnknown(eeaOrUnknown);
            activity.runOnUiThread(() -> {
                if (!activity.isDestroyed()) decide(callback);
            });
        });
    }

    /**
     * Without a stored answer in the EEA (or unknown location) the consent dialog is shown and the
     * callback runs once it is answered. Otherwise the stored answer, if any, is applied and the
     * callback runs at once. The callback gets whether ads are personalised.
     */
    private void decide(final ConsentDialog.ConsentListener callback) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);

        if (AdsHelper.isLocationEeaOrUnknown() && !prefs.contains(KEY_PERSONALIZE_ADS)) {
            new ConsentDialog(activity, appName, consent -> {
                prefs.edit().putBoolean(KEY_PERSONALIZE_ADS, consent).apply();
                AdsHelper.setPersonalizeAds(consent);
                callback.onConsentResult(consent);
            }).show();
            return;
        }

        if (prefs.contains(KEY_PERSONALIZE_ADS)) {
            AdsHelper.setPersonalizeAds(prefs.getBoolean(KEY_PERSONALIZE_ADS, true));
        }
        callback.onConsentResult(AdsHelper.personalizeAds);
    }
}
