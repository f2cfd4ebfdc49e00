/*
 * Base for map screens that draw traffic cameras as clustered markers through a ClusterManager and
 * turn taps into ShowCameraEvent posts on the default EventBus. onMapReady must run before
 * addCameraMarkers, setupClusterItemClickListener or showMarkerTitle. It creates the cluster
 * manager those methods use and routes the map's idle, marker and info-window callbacks to it.
 * Cameras are also indexed by title in cameraByTitle so that a plain Marker can be mapped back to
 * its Camera. A first tap on a camera offers to add it as a favourite, and a second tap on the
 * same camera within four seconds posts the show event.
 */
package com.evtaren.app.trafficcam;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.ICamFeed;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the traffic cameras as clustered markers on a map.
 */
public abstract class TrafficCamMapHelper<A extends BaseTrafficCamActivity, CamFeed extends ICamFeed> extends MapHelper {

    public static final String TAG = TrafficCamMapHelper.class.getSimpleName();

    public final A activity;
    public ClusterManager<Camera> clusterManager;
    /**
     * Keyed by title, so cameras with the same title overwrite each other; entries from earlier
     * feeds are kept when a new feed arrives.
     */
    public final Map<String, Camera> cameraByTitle = new HashMap<>();

    // This is a workaround: There is something funky with the first tap of marker where the title is null.
    public Camera lastCamera;
    /**
     * Wall-clock millis of the last first tap, which the next tap compares against the 4000 ms
     * window.
     */
    public long lastSelectionTime;

    public TrafficCamMapHelper(A activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Called on every onMapReady, and the result is installed as the cluster manager's renderer.
     */
    public abstract DefaultClusterRenderer<Camera> createCameraRenderer(GoogleMap map);

    /**
     * Does nothing if the map, the feed or its camera list is null.
     */
    public void addCameraMarkers(GoogleMap map, CamFeed camFeed) {
        if (map == null || camFeed == null || camFeed.cameras() == null) {
            return;
        }
        for (Camera camera : camFeed.cameras()) {
            cameraByTitle.put(camera.getTitle(), camera);
        }
        // A later feed replaces the markers of the earlier one.
        clusterManager.clearItems();
        clusterManager.addItems(camFeed.cameras());
        // cluster() recomputes the clusters so the new items appear without waiting for the map to
        // go idle.
        clusterManager.cluster();
    }

    /**
     * Returns null for a null marker; a title lookup that misses also yields null.
     */
    public Camera getCamera(Marker marker) {
        if (cameraByTitle == null || marker == null) {
            return null;
        }
        if ((marker.getTitle() == null)) {
            // this is a workaround, the marker passed in sometimes is missing title. This is different from the one in the cluster item
            // hence a second tap would result in the info window being hidden immediately
            Log.i(TAG, "123456: workaround activated");
            return lastCamera;
        }
        return cameraByTitle.get(marker.getTitle());
    }

    /**
     * Example: tapping camera A at t=0 shows the snackbar and records A. Tapping A again at t=3000
     * posts the event, stores A's location and returns true, which consumes the click. At t=5000
     * the same tap would count as a new first tap instead. A repeat tap does not reset
     * lastSelectionTime, so a third tap before t=4000 also opens A. Returning false keeps the
     * default marker handling.
     */
    public final void setupClusterItemClickListener() {
        clusterManager.setOnClusterItemClickListener(camera -> {
            long now = System.currentTimeMillis();
            if (camera != null) {
                if (lastCamera != null &&
                        lastCamera.id.equals(camera.id) && now - lastSelectionTime <= 4000) {
                    postShowCameraEvent(camera);
                    activity.setLastMapLocation(camera.latitude, camera.longitude);
                    return true;
                }
                activity.showSnackbarWithAddFavCam(camera);
                lastCamera = camera;
                lastSelectionTime = now;
            }
            return false;
        });
    }

    /**
     * Unknown markers are ignored; known ones open their camera.
     */
    private void onInfoWindowClicked(Marker marker) {
        Camera camera = getCamera(marker);
        if (camera == null) {
            return;
        }
        postShowCameraEvent(camera);
    }

    @Override
    public void onMapReady(GoogleMap googleMap, GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        // The cluster manager is created only once, but the listeners and renderer are reattached
        // to the given map on every call.
        if (clusterManager == null) {
            clusterManager = new ClusterManager<>(activity, googleMap);
        }
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);
        googleMap.setOnInfoWindowClickListener(clusterManager);
        clusterManager.setRenderer(createCameraRenderer(googleMap));
        MarkerManager.Collection markerCollection = clusterManager.getMarkerCollection();
        // Info windows of single markers are drawn by the caller's adapter.
        markerCollection.setInfoWindowAdapter(infoWindowAdapter);
        markerCollection.setOnInfoWindowClickListener(marker -> {
            onInfoWindowClicked(marker);
        });
        clusterManager.setOnClusterItemInfoWindowClickListener(camera ->
                postShowCameraEvent(camera)
        );
        setupClusterItemClickListener();
    }

    /**
     * In one pass over the markers, opens the info window of the first one whose camera has the
     * same id or whose position exactly equals the camera's coordinates, then stops.
     */
    public void showMarkerTitle(Camera camera) {
        MarkerManager.Collection markerCollection = clusterManager.getMarkerCollection();
        if (camera == null || markerCollection == null) {
            return;
        }
        for (Marker marker : markerCollection.getMarkers()) {
            Camera tmpCamera = getCamera(marker);
            if (tmpCamera != null && tmpCamera.id.equals(camera.id)) {
                marker.showInfoWindow();
                break;
            } else {
                LatLng markerPosition = marker.getPosition();
                if (markerPosition != null && markerPosition.latitude == camera.latitude && markerPosition.longitude == camera.longitude) {
                    // if the coordinate is the same -> link to the same view
                    marker.showInfoWindow();
                    break;
                }
            }
        }
    }

    public static void postShowCameraEvent(Camera camera) {
        EventBus.getDefault().post(new ShowCameraEvent(camera));
    }
}
