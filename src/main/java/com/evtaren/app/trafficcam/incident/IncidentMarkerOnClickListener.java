/*
 * Routes taps on incident markers and their info windows to a consumer, matching each marker to
 * its incident through a map shared with the caller. It also records the last incident reached and
 * the time it was reached. Markers with no incident get only the map's default handling.
 */
package com.evtaren.app.trafficcam.incident;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.functional.Consumer;

import java.util.Map;

public class IncidentMarkerOnClickListener<I extends TrafficIncident>
        implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public final Map<Marker, I> incidentsByMarker;
    public final Consumer<I> incidentConsumer;
    public long lastClickTime;
    public I lastIncident;

    public IncidentMarkerOnClickListener(Map<Marker, I> incidentsByMarker, Consumer<I> incidentConsumer) {
        this.incidentsByMarker = incidentsByMarker;
        this.incidentConsumer = incidentConsumer;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        final I incident = incidentsByMarker.get(marker);

        if (incident != null) {
            // The time is taken before the consumer runs, so lastClickTime marks the tap rather
            // than the end of handling.
            long clickTime = System.currentTimeMillis();
            incidentConsumer.accept(incident);
            lastIncident = incident;
            lastClickTime = clickTime;
        }

        // Returning false keeps the map's default handling, which centres the camera on the marker
        // and opens its info window.
        return false;
    }

    /**
     * Opens the window from code and then reports the incident the same way a tap does.
     */
    public void showInfoWindow(Marker marker) {
        marker.showInfoWindow();

        final I incident = incidentsByMarker.get(marker);
        if (incident != null) {
            lastIncident = incident;
            lastClickTime = System.currentTimeMillis();
            incidentConsumer.accept(incident);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // A tap on an info window reports its incident again and refreshes lastIncident and
        // lastClickTime.
        onMarkerClick(marker);
    }
}
