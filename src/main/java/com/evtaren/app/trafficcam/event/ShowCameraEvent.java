package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks for the camera to be shown in the camera list.
 */
public class ShowCameraEvent {
    public final Camera camera;

    public ShowCameraEvent(Camera camera) {
        this.camera = camera;
    }
}
