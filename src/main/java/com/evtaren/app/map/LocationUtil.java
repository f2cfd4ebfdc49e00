/*
 * Static helpers that convert a Location to LatLng and compute distances through
 * Location.distanceBetween.
 */
package com.evtaren.app.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {

    public static float distance(Location loc, double lat, double lon) {
        return distance(loc.getLatitude(), loc.getLongitude(), lat, lon);
    }

    /**
     * Returns meters; a one-element array receives only the distance, since longer arrays would
     * also get bearings.
     */
    public static float distance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
