/*
 * Static one-line wrappers, each passing a lifecycle call and any Bundle straight to the given
 * MapView with nothing added; callers must still call each one from the matching activity or
 * fragment callback.
 */
package com.evtaren.app.trafficcam.util;

import android.os.Bundle;

import com.google.android.gms.maps.MapView;

/**
 * Forwards the activity lifecycle to a MapView, which needs every call passed on to it.
 */
public final class GoogleMapHelper {

    public static void onCreate(MapView mapView, Bundle bundle) {
        mapView.onCreate(bundle);
    }

    public static void onStart(MapView mapView) {
        mapView.onStart();
    }

    public static void onResume(MapView mapView) {
        mapView.onResume();
    }

    public static void onPause(MapView mapView) {
        mapView.onPause();
    }

    public static void onStop(MapView mapView) {
        mapView.onStop();
    }

    public static void onDestroy(MapView mapView) {
        mapView.onDestroy();
    }

    /**
     * Lets the map keep its state in the activity's outState, so a later onCreate with that bundle
     * can restore it.
     */
    public static void onSaveInstanceState(MapView mapView, Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public static void onLowMemory(MapView mapView) {
        mapView.onLowMemory();
    }
}
