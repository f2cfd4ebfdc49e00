package com.evtaren.app.trafficcam.incident;

import java.util.List;

/**
 * The incidents of one type, in the order they were given.
 */
public class TrafficIncidentGroup {

    public final String name;
    public final List<TrafficIncident> incidents;

    public TrafficIncidentGroup(String name, List<TrafficIncident> incidents) {
        this.name = name;
        this.incidents = incidents;
    }

    public TrafficIncident getIncident(int position) {
        return incidents.get(position);
    }

    public int getIncidentCount() {
        return incidents.size();
    }

    /**
     * Returns -1 when the incident is not in this group.
     */
    public int indexOfIncident(TrafficIncident incident) {
        return incidents.indexOf(incident);
    }
}
