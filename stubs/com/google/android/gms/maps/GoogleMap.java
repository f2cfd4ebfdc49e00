// Stand-in for Google Play services maps (not served): a plain map that keeps its markers, camera, flags and
// listeners, and is drawn by its MapView (background and marker dots).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public final MapView view;
    public final List<Marker> markers = new ArrayList<>();
    public final UiSettings uiSettings = new UiSettings();
    public CameraPosition cameraPosition;
    public int mapType;
    public boolean indoorEnabled = true;
    public boolean myLocationEnabled;
    public boolean trafficEnabled;
    /** null: the default (day) style */
    public MapStyleOptions mapStyle;
    /** the marker whose info window is open and the view that window shows, or null */
    public Marker infoWindowMarker;
    public View infoWindowView;
    /** true once the view has a size (drawn); then the map-loaded callback runs */
    public boolean loaded;

    public InfoWindowAdapter infoWindowAdapter;
    public OnMarkerClickListener onMarkerClickListener;
    public OnInfoWindowClickListener onInfoWindowClickListener;
    public OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    public OnMarkerDragListener onMarkerDragListener;
    public OnCameraIdleListener onCameraIdleListener;
    public OnMapLoadedCallback onMapLoadedCallback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    GoogleMap(MapView view, GoogleMapOptions options) {
        this.view = view;
        cameraPosition = options.camera != null ? options.camera : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
        mapType = options.mapType;
        uiSettings.setCompassEnabled(options.compassEnabled);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindowMarker = null;
        infoWindowView = null;
        view.postInvalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    /** No animation: the camera is set at once and the camera-idle listener runs on the main looper. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
        view.postInvalidate();
        mainHandler.post(this::notifyCameraIdle);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        view.postInvalidate();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Runs the callback on the main looper once the map is loaded (at once if it already is). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded) {
            mainHandler.post(this::notifyMapLoaded);
        }
    }

    /** Called by the view when it first gets a size: the map is loaded and the camera comes to rest. */
    void onLoaded() {
        loaded = true;
        mainHandler.post(this::notifyMapLoaded);
        mainHandler.post(this::notifyCameraIdle);
    }

    private void notifyMapLoaded() {
        // the callback runs once
        OnMapLoadedCallback callback = onMapLoadedCallback;
        onMapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    private void notifyCameraIdle() {
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }
}
