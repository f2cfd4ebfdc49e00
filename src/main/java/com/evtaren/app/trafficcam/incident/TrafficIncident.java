package com.evtaren.app.trafficcam.incident;

/**
 * One traffic event with a position. The id keys its map marker, the type names its group in the
 * list.
 */
public interface TrafficIncident {

    String getId();

    String getType();

    String getMessage();

    double getLatitude();

    double getLongitude();
}
