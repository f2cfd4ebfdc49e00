/*
 * Shows Ontario traffic cameras on a map, with a camera feed requested from both a database
 * provider and a web provider that are given this activity as their consumer. Each feed that
 * arrives through onCamListAvailable is stored in two places: in the application object, where
 * camera lookups and image URLs read it, and in currentFeed, which drives next/previous navigation
 * and the map markers. Markers are added both when a feed is applied and when the map becomes
 * ready, so they get drawn whichever of the two comes second.
 */
package com.evtaren.app.trafficcam.ontario;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.core.CamNavigationSupport;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;
import com.evtaren.app.trafficcam.ontario.provider.CamFeedConsumer;
import com.evtaren.app.trafficcam.ontario.provider.OntarioCamFeedDatabaseProvider;
import com.evtaren.app.trafficcam.ontario.provider.OntarioCamFeedWebProvider;
import com.evtaren.app.trafficcam.util.CameraInfoWindowAdapter;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;

public class OntarioCamActivity extends BaseTrafficCamActivity<OntarioCamMapHelper>
        implements CamNavigationSupport, CamFeedConsumer<OntarioCamFeed> {

    public OntarioCamFeed currentFeed;

    public final void applyCamFeed(OntarioCamFeed camFeed, boolean isLatestData) {
        ((OntarioCamApplication) getApplicationContext()).camFeed = camFeed;
        currentFeed = camFeed;
        // onCamListAvailable always passes true, so each feed delivered there also opens either
        // the favourites or the camera list.
        if (isLatestData) {
            // Fall back to the first camera of the feed when nothing was viewed before
            String camId = pref.getLastViewedCamId();
            // Falls back only when the feed has at least one camera; with a null or empty list,
            // camId stays null and is passed on as null.
            if (camId == null && camFeed.cameras != null && camFeed.cameras.size() > 0) {
                camId = camFeed.cameras.get(0).id;
            }
            final FavCameraManager manager = new FavCameraManager();
            // Favourites win over the camera list, and in that branch the chosen camId is not
            // used.
            if (manager.hasFav()) {
                showFavouritesFragment();
            } else {
                doShowCameraListFragment(camId);
            }
        }
        addCameraMarkersToMap();
    }

    // Map stuff:
    @Override
    public void doOnMapReady(GoogleMap map) {
        super.doOnMapReady(map);
        mapHelper.onMapReady(map, new CameraInfoWindowAdapter<>(this));
        addCameraMarkersToMap();
    }

    @Override
    public Camera getNextCamera() {
        // The interstitial is shown before the feed advances, and unlike hasNextCamera this does
        // not check for a null currentFeed.
        showInterstitial();
        return currentFeed.next();
    }

    @Override
    public Camera getPreviousCamera() {
        showInterstitial();
        return currentFeed.prev();
    }

    @Override
    public void initCurrentCamera(Camera camera) {
        // Calls made before any feed has arrived are ignored, so no current index is kept for
        // them.
        if (currentFeed != null) currentFeed.setCurrentIndex(camera);
    }

    @Override
    public Disposable requestInitialData() {
        // Only the web provider's Disposable is handed back to the caller; the database
        // subscription's return value is dropped.
        new OntarioCamFeedDatabaseProvider(this, this).subscribe();
        return new OntarioCamFeedWebProvider(this, this).subscribe();
    }

    @Override
    public OntarioCamMapHelper createMapHelper() {
        return new OntarioCamMapHelper(this);
    }

    @Override
    public void onCamListAvailable(OntarioCamFeed camFeed) {
        applyCamFeed(camFeed, true);
    }

    @Override
    public void addCameraMarkersToMap() {
        mapHelper.addCameraMarkers(map, currentFeed);
    }

    @Override
    public String appName() {
        return getString(R.string.app_name);
    }

    @Override
    public void doCreateView(Bundle bundle) {
        super.doCreateView(bundle);
    }

    @Override
    public LatLng getDefaultLocation() {
        return new LatLng(43.79536, -79.34305);
    }

    @Override
    public float getDefaultMapZoomLevel() {
        return 12.0F;
    }

    @Override
    public float getMapZoomLevelWhenLocatingCamera() {
        // Three zoom levels closer than the default of 12 used by getDefaultMapZoomLevel.
        return 15.0F;
    }

    @Override
    public boolean hasNextCamera() {
        return currentFeed != null && currentFeed.hasNext();
    }

    @Override
    public boolean hasPreviousCamera() {
        return currentFeed != null && currentFeed.hasPrev();
    }

    @Override
    public TrafficCamBottomSheetFragment newBottomSheetFragment() {
        return new OntarioCamBottomSheetFragment();
    }

    @Override
    public void showMarkerTitleForCamera(Camera camera) {
        mapHelper.showMarkerTitle(camera);
    }

}
