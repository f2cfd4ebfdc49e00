/*
 * Application object that initialises the database helper and TooLargeTool logging at startup, and
 * holds the camera feed the activity assigns. Camera lookups and image URLs are answered from that
 * feed, which yields null or an empty string until it has been set.
 */
package com.evtaren.app.trafficcam.ontario;

import com.gu.toolargetool.TooLargeTool;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.ontario.model.OntarioCamFeed;

import java.util.ArrayList;

public final class OntarioCamApplication extends CamApplication {

    public static final String tag = OntarioCamApplication.class.getSimpleName();

    public static final OntarioCamFeed EMPTY_CAM_FEED = new OntarioCamFeed();

    public static boolean unitTestMode = false;

    public OntarioCamFeed camFeed;

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper.init(this);
        TooLargeTool.startLogging(this);
    }

    @Override
    public String toCameraUrl(Camera camera) {
        if (camFeed == null) return "";
        // Builds the image URL from the camera's href, with the host rewritten by toApiUrl; a null
        // camera gives an empty string.
        return camera == null ? "" : OntarioCamUtil.toApiUrl(camera.href);
    }

    @Override
    public ArrayList<Camera> getAvailableCameras() {
        return camFeed == null ? null : camFeed.cameras();
    }

    @Override
    public Camera getCamera(String cameraId) {
        return camFeed == null ? null : camFeed.getCamera(cameraId);
    }
}
