// Stand-in for Google Play services maps (not served): a marker icon, kept as what it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    /** set by BitmapDescriptorFactory.fromBitmap, else null */
    public final Bitmap bitmap;
    /** set by BitmapDescriptorFactory.fromResource, else 0 */
    public final int resourceId;
    /** set by BitmapDescriptorFactory.defaultMarker, else NaN */
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
