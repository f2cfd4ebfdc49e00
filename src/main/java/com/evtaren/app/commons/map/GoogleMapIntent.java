package com.evtaren.app.commons.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents for the Google Maps app.
 */
public final class GoogleMapIntent {

    public static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

    private GoogleMapIntent() {
    }

    /**
     * True when the Google Maps app is installed and handles "geo:" links.
     */
    public static boolean supportMapIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
        intent.setPackage(GOOGLE_MAPS_PACKAGE);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
