/*
 * Holds the parsed incidents; the list starts empty rather than null.
 */
package com.evtaren.app.trafficcam.ontario.incident;

import java.util.ArrayList;

public final class OntarioTrafficIncidents {
    public ArrayList<OntarioTrafficIncident> incidents = new ArrayList<OntarioTrafficIncident>();

    public OntarioTrafficIncidents() {}
}
