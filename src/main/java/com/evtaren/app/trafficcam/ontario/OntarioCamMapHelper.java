/*
 * Map helper for the Ontario screen that supplies the cluster renderer the base helper asks for
 * through createCameraRenderer. The renderer draws every camera with one fixed marker drawable and
 * groups cameras only in clusters of more than ten. It is an inner class because its constructor
 * reads the outer helper's activity and clusterManager.
 */
package com.evtaren.app.trafficcam.ontario;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.evtaren.app.trafficcam.TrafficCamMapHelper;
import com.evtaren.app.trafficcam.model.Camera;

public class OntarioCamMapHelper extends TrafficCamMapHelper {

    public OntarioCamMapHelper(OntarioCamActivity activity) {
        super(activity);
    }

    public class CameraRenderer extends DefaultClusterRenderer<Camera> {

        public final IconGenerator iconGenerator = new IconGenerator(activity.getApplicationContext());
        public final IconGenerator bubbleIconGenerator = new IconGenerator(activity.getApplicationContext());
        public BitmapDescriptor markerIcon;

        public CameraRenderer(GoogleMap map) {
            super(activity.getApplicationContext(), map, clusterManager);
            // The descriptor is created once per renderer and reused for every camera marker.
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);
        }
        @Override
        public void onBeforeClusterItemRendered(Camera item, MarkerOptions markerOptions) {
            // The title (the camera's location) is what getCamera(Marker) looks cameras up by.
            super.onBeforeClusterItemRendered(item, markerOptions);
            markerOptions.icon(markerIcon);
        }

        @Override
        public boolean shouldRenderAsCluster(Cluster<Camera> cluster) {
            // For example, a group of 10 nearby cameras is drawn as ten separate markers, while a
            // group of 11 becomes a single cluster icon.
            return cluster.getSize() > 10;
        }
    }

    @Override
    public DefaultClusterRenderer<Camera> createCameraRenderer(GoogleMap googleMap) {
        return new OntarioCamMapHelper.CameraRenderer(googleMap);
    }

}
