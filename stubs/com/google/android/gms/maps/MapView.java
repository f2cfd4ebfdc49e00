// Stand-in for Google Play services maps (not served): a View showing its GoogleMap as a plain map-coloured
// background (darker with a style set) with each visible marker as a small dot.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    public final GoogleMapOptions options;
    /** made by onCreate */
    public GoogleMap map;
    public final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** from a layout */
    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, new GoogleMapOptions());
    }

    public MapView(Context context, GoogleMapOptions options) {
        this(context, null, options);
    }

    private MapView(Context context, AttributeSet attrs, GoogleMapOptions options) {
        super(context, attrs);
        this.options = options;
        dotPaint.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this, options);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            getMapAsync(callback);
        }
        pendingCallbacks.clear();
        if (getWidth() > 0 && getHeight() > 0) {
            map.onLoaded();
        }
    }

    /** The map goes to the callback on the main looper, once onCreate has made it. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            GoogleMap ready = map;
            mainHandler.post(() -> callback.onMapReady(ready));
        }
    }

    // The plain map has nothing to start, stop or free: these are here for the host's lifecycle calls.

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null && !map.loaded && w > 0 && h > 0) {
            map.onLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean styled = map != null && map.mapStyle != null;
        canvas.drawColor(styled ? Color.rgb(0x24, 0x2f, 0x3e) : Color.rgb(0xe8, 0xf0, 0xd8));
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        float radius = 4 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            if (marker.visible) {
                Point point = projection.toScreenLocation(marker.position);
                canvas.drawCircle(point.x, point.y, radius, dotPaint);
            }
        }
    }
}
