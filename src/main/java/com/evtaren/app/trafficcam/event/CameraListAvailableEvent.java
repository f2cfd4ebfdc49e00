/*
 * Wraps a camera list in one event object.
 */
package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * Carries a newly available camera list.
 */
public class CameraListAvailableEvent {
    public final ArrayList<Camera> cameras;

    public CameraListAvailableEvent(ArrayList<Camera> cameras) {
        // Stores the caller's list itself, not a copy.
        this.cameras = cameras;
    }
}
