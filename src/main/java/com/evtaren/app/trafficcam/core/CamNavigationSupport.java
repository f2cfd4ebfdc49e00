package com.evtaren.app.trafficcam.core;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Steps through the cameras of the current feed. Check hasNextCamera / hasPreviousCamera before
 * asking for the next or previous camera.
 */
public interface CamNavigationSupport {
    boolean hasNextCamera();

    boolean hasPreviousCamera();

    Camera getNextCamera();

    Camera getPreviousCamera();

    /**
     * Makes the given camera the position that next and previous move from.
     */
    void initCurrentCamera(Camera camera);
}
