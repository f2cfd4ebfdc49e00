package com.evtaren.app.trafficcam.util;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.TrafficCamMapHelper;
import com.evtaren.app.trafficcam.model.Camera;

/**
 * Fills the map's standard info-window frame with the location of the marker's camera.
 */
public class CameraInfoWindowAdapter<A extends BaseTrafficCamActivity<? extends TrafficCamMapHelper>> implements GoogleMap.InfoWindowAdapter {

    public final A activity;
    public final TextView locationView;

    public CameraInfoWindowAdapter(A activity) {
        this.activity = activity;
        // One view is reused for every marker's info window.
        locationView = new TextView(activity);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null keeps the default window frame; the content comes from getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Camera camera = activity.getCamera(marker);
        // A marker without a known camera shows its own title.
        locationView.setText(camera != null ? camera.location : marker.getTitle());
        return locationView;
    }
}
