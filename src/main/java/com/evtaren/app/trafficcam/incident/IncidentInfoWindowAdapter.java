/*
 * Fills the Google Maps info window for incident markers, finding each marker's incident in a map
 * shared with the caller. One view is inflated in the constructor and refilled on each request, so
 * every marker's window reuses the same view.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;

import java.util.Map;

public class IncidentInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final Context context;
    public final View infoView;
    public final Map<Marker, TrafficIncident> incidentsByMarker;

    public TextView typeView;
    public TextView messageView;
    public Marker currentMarker;

    public IncidentInfoWindowAdapter(Context context, Map<Marker, TrafficIncident> incidentsByMarker) {
        this.context = context;
        this.incidentsByMarker = incidentsByMarker;

        // Inflated without a parent so the map can attach it; it is the single view returned for
        // every marker.
        infoView = LayoutInflater.from(this.context).inflate(R.layout.incident_info_window, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map draw its default frame and ask getInfoContents for what
        // goes inside.
        return null;
    }

    public final void bindInfoWindow(Marker marker, View view) {
        typeView = AppHelper.findById(view, R.id.type);
        messageView = AppHelper.findById(view, R.id.message);

        final TrafficIncident incident = incidentsByMarker.get(marker);

        // A marker with no incident in the map leaves the previous marker's text in place.
        if (incident != null) {
            typeView.setText(incident.getType());
            messageView.setText(incident.getMessage());
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Records which marker the shared view was last filled for.
        this.currentMarker = marker;

        bindInfoWindow(marker, infoView);

        return infoView;
    }

}
