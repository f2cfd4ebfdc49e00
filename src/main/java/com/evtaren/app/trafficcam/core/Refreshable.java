package com.evtaren.app.trafficcam.core;

/**
 * A screen part that can reload what it shows.
 */
public interface Refreshable {
    void refresh();
}
