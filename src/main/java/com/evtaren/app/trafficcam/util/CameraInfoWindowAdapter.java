package com.evtaren.app.trafficcam.util;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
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
        // The camera markers carry no title, so the renderer's marker-to-camera link is asked
        // first; the activity's title lookup covers markers the renderer does not know.
        DefaultClusterRenderer<Camera> renderer =
                (DefaultClusterRenderer<Camera>) activity.mapHelper.clusterManager.getRenderer();
        Camera camera = renderer.getClusterItem(marker);
        if (camera == null) {
            camera = activity.getCamera(marker);
        }
        // A marker without a known camera shows its own title.
        locationView.setText(camera != null ? camera.location : marker.getTitle());
        return locationView;
    }
}
