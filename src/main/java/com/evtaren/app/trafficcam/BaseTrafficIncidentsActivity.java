/*
 * A screen that lists traffic incidents in groups in an expandable list above an embedded MapView
 * that has one marker per incident. Subclasses implement `refresh()` to load data and then call
 * `onRefreshCompleted`, which installs the adapter and redraws the markers. `onMapReady` also
 * redraws, so whichever of data and map arrives second draws the markers. Two shared lookup maps
 * link the views: `markersById` lets a row click open a marker's info window, and
 * `incidentsByMarker` lets a marker click scroll the list to its incident. The MapView lifecycle
 * callbacks are forwarded through `GoogleMapHelper`.
 */
package com.evtaren.app.trafficcam;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.view.ExpandableListActivityCompat;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.incident.BaseTrafficIncidentsAdapter;
import com.evtaren.app.trafficcam.incident.IncidentInfoWindowAdapter;
import com.evtaren.app.trafficcam.incident.IncidentMarkerOnClickListener;
import com.evtaren.app.trafficcam.incident.TrafficIncident;
import com.evtaren.app.trafficcam.incident.TrafficIncidentGroup;
import com.evtaren.app.trafficcam.util.GoogleMapHelper;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;
import com.evtaren.app.trafficcam.view.ToggleImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A is the adapter type the subclass builds and passes back in `onRefreshCompleted`.
 */
public abstract class BaseTrafficIncidentsActivity<A extends BaseTrafficIncidentsAdapter> extends ExpandableListActivityCompat implements OnMapReadyCallback {

    public static final String TAG = BaseTrafficIncidentsActivity.class.getSimpleName();

    public TextView loadingText;
    public A incidentAdapter;
    public ToggleImageButton trafficButton;
    public ToggleImageButton dayModeButton;
    public boolean fullscreen;

    public IncidentMarkerOnClickListener markerClickListener;
    public volatile boolean mapReady;
    public MapView mapView;
    public GoogleMap googleMap;
    public List<? extends TrafficIncident> incidents;
    /**
     * Caches icons by drawable resource id, so each SVG is converted into a bitmap descriptor only
     * once.
     */
    public Map<Integer, BitmapDescriptor> markerIcons;
    public final Map<String, Marker> markersById = new HashMap<>();
    /**
     * Both lookup maps are final and are cleared in place, never replaced, so the click listener
     * and the info window adapter holding them always see the current markers.
     */
    public final Map<Marker, TrafficIncident> incidentsByMarker = new HashMap<>();
    /**
     * A consumer form of the row-click handler, which forwards to `onIncidentRowClicked`.
     */
    public final Consumer<TrafficIncident> clickConsumer = this::onIncidentClicked;

    @Override
    public void onCreate(final Bundle bundle) {
        // The theme is set before `super.onCreate` and `setContentView`, so it applies to the
        // inflated views.
        TrafficCamUtil.setTheme(this);
        super.onCreate(bundle);
        setContentView(R.layout.traffic_incidents_list);
        initSupportToolbar();

        loadingText = findViewById(R.id.loading);
        markerIcons = new HashMap<>();
        // Marker clicks look up the incident in `incidentsByMarker` and scroll the list to it.
        markerClickListener = new IncidentMarkerOnClickListener<>(incidentsByMarker, this::scrollToIncident);
        mapReady = false;
        mapView = findViewById(R.id.map);
        // The MapView gets its create call with the saved state before the map is requested
        // asynchronously; `onMapReady` receives it.
        GoogleMapHelper.onCreate(mapView, bundle);
        mapView.getMapAsync(this);
        trafficButton = findViewById(R.id.traffic_button);
        trafficButton.setOnCheckedChangeListener(this::toggleTrafficLayer);
        dayModeButton = findViewById(R.id.day_mode_button);
        dayModeButton.setOnCheckedChangeListener(this::applyMapNightStyle);
        ImageView fullscreenView = findViewById(R.id.fullscreen_view);
        fullscreenView.setOnClickListener(v -> toggleFullscreen(fullscreenView, v));
        RefreshProgressWheel refreshProgressWheel = findViewById(R.id.refresh);
        refreshProgressWheel.setOnClickListener(v -> onRefreshClicked(refreshProgressWheel, v));
        AdsHelper.create(this, TrafficCamPreferences.get(), true, false, null)
                .init2(findViewById(R.id.ads_container), "YOUR_INCIDENTS_BANNER_AD_UNIT_ID");
    }

    private void toggleFullscreen(final ImageView fullscreenView, View view) {
        // Full screen only hides the list and swaps the icon; the map view itself is not changed.
        fullscreen = !fullscreen;
        if(fullscreen) {
            fullscreenView.setImageDrawable(CompatHelper.getDrawable(this, R.drawable.ic_fullscreen_exit_black_24dp));
            getExpandableListView().setVisibility(View.GONE);
        } else {
            fullscreenView.setImageDrawable(CompatHelper.getDrawable(this, R.drawable.ic_fullscreen_black_24dp));
            getExpandableListView().setVisibility(View.VISIBLE);
        }
    }

    private void onRefreshClicked(RefreshProgressWheel refreshProgressWheel, View view) {
        refreshProgressWheel.setRefreshing(true);
        refresh();
        // The wheel stops after a fixed 300 ms delay, independent of when `refresh()` delivers its
        // results.
        AppHelper.runOnMainThreadDelayed(this, 300L, () -> stopRefreshing(refreshProgressWheel));
    }

    public static void stopRefreshing(RefreshProgressWheel refreshProgressWheel) {
        refreshProgressWheel.setRefreshing(false);
    }

    public final void initSupportToolbar() {
        TrafficCamUtil.setSupportToolbar(this);

        // Assumes `setSupportToolbar` installed a toolbar, so the action bar is non-null here.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(CompatHelper.getColor(this, R.color.cam_title_bg)));
    }

    public abstract void refresh();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            GoogleMapHelper.onDestroy(mapView);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            GoogleMapHelper.onLowMemory(mapView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            GoogleMapHelper.onSaveInstanceState(mapView, outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            GoogleMapHelper.onPause(mapView);
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs here, after `onCreate` has wired all views and started the map
        // request.
        refresh();
    }

    public void onRefreshCompleted(A adapter, List<? extends TrafficIncident> incidents) {
        this.incidentAdapter = adapter;
        this.incidents = incidents;
        setListAdapter(adapter);
        redrawMarkers();

        // `incidents` must be non-null. An empty list shows the "no item found" text in place of
        // the loading text.
        if (incidents.size() == 0) {
            loadingText.setText(getText(R.string.no_item_found));
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
    }

    public final void redrawMarkers() {
        // Returns until both the map and the data exist; whichever of `onMapReady` and
        // `onRefreshCompleted` comes second draws the markers.
        if (googleMap == null || incidents == null) return;
        // Remove all existing markers
        googleMap.clear();
        // The lookup maps are cleared along with the map, so they never refer to removed markers.
        markersById.clear();
        incidentsByMarker.clear();

        if (incidents != null) {
            showMapFragment(true);
            // The camera ends on the last incident's position. With three incidents it centres on
            // the third at zoom 13; an empty list leaves `latLng` null, so the map is shown but
            // not moved.
            LatLng latLng = null;
            for (TrafficIncident incident : incidents) {
                latLng = new LatLng(incident.getLatitude(), incident.getLongitude());
                addIncidentMarker(latLng, incident);
            }
            if (latLng != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newLatLngZoom(latLng, getMapZoomLevel());
                googleMap.moveCamera(cameraUpdate);
            }
        }
    }

    public float getMapZoomLevel() {
        // Default zoom used when centring on incidents; subclasses may override it.
        return 13f;
    }

    public final void addIncidentMarker(final LatLng latLng, TrafficIncident incident) {
        // The default resolver gives every incident the road works icon; subclasses override it to
        // vary icons.
        int markerRes = resolveIncidentMarker(incident);
        BitmapDescriptor descriptor = markerIcons.get(markerRes);
        if (descriptor == null) {
            descriptor = MapHelper.svgBitmapDescriptor(this, markerRes);
            markerIcons.put(markerRes, descriptor);
        }

        MarkerOptions opt = new MarkerOptions().position(latLng).icon(descriptor);
        // A null incident still gets a bare marker, but it is never recorded in either lookup map.
        if (incident != null) opt = opt.title(incident.getType()).snippet(incident.getMessage());
        Marker marker = googleMap.addMarker(opt);

        if (incident != null) {
            // If two incidents share an id, the later marker replaces the earlier one in
            // `markersById`, while both stay in `incidentsByMarker`.
            markersById.put(incident.getId(), marker);
            incidentsByMarker.put(marker, incident);
        }
    }

    public int resolveIncidentMarker(final TrafficIncident incident) {
        return R.drawable.road_works;
    }

    public void onIncidentRowClicked(final TrafficIncident incident) {
        // Animate to location
        MapHelper.animateCameraTo(googleMap, new LatLng(incident.getLatitude(), incident.getLongitude()));

        // Display tool tip
        Marker marker = markersById.get(incident.getId());
        // An incident with no marker, such as one drawn before the map was ready, still moves the
        // camera but shows no info window.
        if(marker != null) {
            markerClickListener.showInfoWindow(marker);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            GoogleMapHelper.onResume(mapView);
        }
    }

    public final void showMapFragment(boolean show) {
        if (mapView != null) {
            mapView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            GoogleMapHelper.onStart(mapView);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Initialises the maps library before the map's settings and listeners are used.
        MapsInitializer.initialize(this);
        this.googleMap = googleMap;
        if (googleMap != null) {
            googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.setOnMarkerClickListener(markerClickListener);
            googleMap.setOnInfoWindowClickListener(markerClickListener);
            googleMap.setInfoWindowAdapter(new IncidentInfoWindowAdapter(this, incidentsByMarker));
            // The traffic and day mode buttons appear only once the map has loaded, so their
            // toggles act on a live map.
            googleMap.setOnMapLoadedCallback(this::showMapControls);
        }
        // Set even when the delivered map is null; `redrawMarkers` then returns early.
        mapReady = true;
        redrawMarkers();
    }

    private void showMapControls() {
        trafficButton.setVisibility(View.VISIBLE);
        dayModeButton.setVisibility(View.VISIBLE);
    }

    private void toggleTrafficLayer(View v, final boolean toggled) {
        if (googleMap != null) googleMap.setTrafficEnabled(toggled);
    }

    private void applyMapNightStyle(View v, final boolean toggled) {
        if (googleMap != null) {
            // An unchecked button applies the night style; a checked one restores the default
            // style.
            if(!toggled) {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        this, R.raw.map_night_json));
            } else {
                // revert to the default colors
                googleMap.setMapStyle(null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            GoogleMapHelper.onStop(mapView);
        }
    }

    private void onIncidentClicked(final TrafficIncident incident) {
        onIncidentRowClicked(incident);
    }

    public final void scrollToIncident(TrafficIncident incident) {
        // `incidentAdapter` is null until the first `onRefreshCompleted`, so a marker click before
        // then would reach a null adapter.
        incidentAdapter.scrollToIncident(incident, getExpandableListView());
    }

    /**
     * Transform a list of TrafficIncident into a list of TrafficIncidentGroup
     * <p>
     * Item in the same group will be sorted in the same order as in the given list.
     * Groups are sorted alphabetically.
     *
     * @param list List of TrafficIncident
     *
     * @return A list of TrafficIncidentGroup
     */
    public static ArrayList<TrafficIncidentGroup> groupIt(ArrayList<? extends TrafficIncident> list) {
        // The TreeMap orders the groups by natural String order, which is case-sensitive, and
        // every type must be non-null. Input types Roadwork, Closure, Roadwork give group Closure
        // with one item, then group Roadwork with two items in their input order.
        Map<String, ArrayList<TrafficIncident>> map = new TreeMap<>();
        for (TrafficIncident incident : list) {
            String type = incident.getType();
            ArrayList<TrafficIncident> qualified = map.get(type);
            if (qualified == null) {
                qualified = new ArrayList<>();
                map.put(type, qualified);
            }
            qualified.add(incident);
        }
        ArrayList<TrafficIncidentGroup> groups = new ArrayList<>();
        for (Map.Entry<String, ArrayList<TrafficIncident>> entry: map.entrySet()) {
            groups.add(new TrafficIncidentGroup(entry.getKey(), entry.getValue()));
        }
        return groups;
    }
}
