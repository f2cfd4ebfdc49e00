package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Asks for the camera to be added to a favourite group.
 */
public class AddFavouriteEvent {
    public final Camera camera;

    public AddFavouriteEvent(Camera camera) {
        this.camera = camera;
    }
}
