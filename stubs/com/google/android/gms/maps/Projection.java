// Stand-in for Google Play services maps (not served): a plain linear projection of the camera onto the map view:
// at zoom z a degree spans 256 * 2^z / 360 dp, the camera target sits at the view's centre.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    public final LatLng target;
    /** view size in pixels */
    public final int width;
    public final int height;
    public final double pixelsPerDegree;

    Projection(CameraPosition camera, int width, int height, float density) {
        target = camera.target;
        this.width = width;
        this.height = height;
        pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360 * density;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(width / 2.0 + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(height / 2.0 - (location.latitude - target.latitude) * pixelsPerDegree));
    }

    public VisibleRegion getVisibleRegion() {
        double halfWidth = width / 2.0 / pixelsPerDegree;
        double halfHeight = height / 2.0 / pixelsPerDegree;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - halfHeight, target.longitude - halfWidth),
                new LatLng(target.latitude + halfHeight, target.longitude + halfWidth)));
    }
}
