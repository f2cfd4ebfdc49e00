package com.evtaren.app.trafficcam.event;

/**
 * Asks for the "more apps" screen.
 */
public class ShowMoreAppsEvent {
}
