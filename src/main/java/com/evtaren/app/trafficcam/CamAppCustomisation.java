package com.evtaren.app.trafficcam;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * What each traffic camera app supplies: its camera lookups and the switches for the camera views.
 */
public interface CamAppCustomisation {

    /**
     * The image URL of the camera.
     */
    String toCameraUrl(Camera camera);

    ArrayList<Camera> getAvailableCameras();

    Camera getCamera(String cameraId);

    /**
     * Whether camera views show when their image was last updated.
     */
    boolean showCamViewLastUpdated();

    /**
     * Whether a camera image can be expanded and shrunk.
     */
    boolean camImageViewSupportExpandShrink();
}
