package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks for the map to be shown at the camera, with its marker title open.
 */
public class LocateCameraOnMapEvent {
    public final Camera camera;

    public LocateCameraOnMapEvent(Camera camera) {
        this.camera = camera;
    }
}
