// Stand-in for Google Play services maps (not served): a marker on a GoogleMap; changes redraw the map.
package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    public final GoogleMap map;
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;
    public boolean visible = true;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.view.postInvalidate();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.view.postInvalidate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.view.postInvalidate();
    }

    /**
     * Asks the map's InfoWindowAdapter for the window's view (getInfoWindow, else getInfoContents), else shows title
     * and snippet in a TextView, as the default window does; a marker without title gets none. The map keeps the
     * view in infoWindowView; one window at a time.
     */
    public void showInfoWindow() {
        View view = null;
        if (map.infoWindowAdapter != null) {
            view = map.infoWindowAdapter.getInfoWindow(this);
            if (view == null) {
                view = map.infoWindowAdapter.getInfoContents(this);
            }
        }
        if (view == null) {
            if (title == null) {
                return;
            }
            TextView text = new TextView(map.view.getContext());
            text.setText(snippet == null ? title : title + "\n" + snippet);
            view = text;
        }
        map.infoWindowMarker = this;
        map.infoWindowView = view;
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker == this;
    }

    public void remove() {
        map.markers.remove(this);
        if (isInfoWindowShown()) {
            map.infoWindowMarker = null;
            map.infoWindowView = null;
        }
        map.view.postInvalidate();
    }
}
