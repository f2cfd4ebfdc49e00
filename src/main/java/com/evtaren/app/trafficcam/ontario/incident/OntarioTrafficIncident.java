/*
 * Plain data holder for one incident: its public fields are assigned directly from outside, and
 * each getter returns its field unchanged, so the TrafficIncident view shows whatever was last
 * set.
 */
package com.evtaren.app.trafficcam.ontario.incident;

import com.evtaren.app.trafficcam.incident.TrafficIncident;

/**
 * One 511 Ontario event, filled in by OntarioTrafficIncidentsDeserializer.
 */
public class OntarioTrafficIncident implements TrafficIncident {

    public String id;
    public String type;
    /**
     * Both coordinates stay 0.0 until set.
     */
    public double latitude;
    public double longitude;
    public String message;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
}
