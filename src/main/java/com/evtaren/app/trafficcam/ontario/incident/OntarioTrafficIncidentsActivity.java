/*
 * Shows Ontario traffic incidents with the map fixed at zoom 13. refresh starts a new web fetch
 * each time and ignores the returned Disposable. The result arrives in showIncidents on the main
 * scheduler. showIncidents groups the list with groupIt, wraps the groups in a
 * TrafficIncidentsAdapter wired to clickConsumer, and passes both the adapter and the ungrouped
 * list to onRefreshCompleted. A failed fetch is only logged by the provider, so showIncidents
 * never runs in that case.
 */
package com.evtaren.app.trafficcam.ontario.incident;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.trafficcam.BaseTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.incident.TrafficIncidentsAdapter;

public class OntarioTrafficIncidentsActivity extends BaseTrafficIncidentsActivity<TrafficIncidentsAdapter> {
    @SuppressWarnings("unused")
    public static final String className = OntarioTrafficIncidentsActivity.class.getSimpleName();

    @Override
    public float getMapZoomLevel() {
        return 13F;
    }

    private void showIncidents(OntarioTrafficIncidents incidents) {
        final TrafficIncidentsAdapter adapter = new TrafficIncidentsAdapter(this, groupIt(incidents.incidents), clickConsumer);
        onRefreshCompleted(adapter, incidents.incidents);
    }

    @Override
    public void refresh() {
        final Consumer<OntarioTrafficIncidents> consumer = this::showIncidents;
        new OntarioTrafficIncidentWebProvider(this).subscribe(consumer);
    }
}
