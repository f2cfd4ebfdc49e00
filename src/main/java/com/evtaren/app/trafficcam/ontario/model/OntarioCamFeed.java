/*
 * Holds a camera list with a cursor and a lazily built id lookup. Cameras come from CSV rows
 * through addCamera and camFromCsv, or from JSON objects through camFromJson. next and prev step
 * currentIndex through the raw list in stored order, unavailable cameras included, while cameras()
 * returns a sorted copy of the available ones only. getCamera builds camerasById on first use and
 * never rebuilds it, so buildIndex must be called again after the list changes.
 */
package com.evtaren.app.trafficcam.ontario.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.ICamFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OntarioCamFeed implements ICamFeed {
    public Map<String, Camera> camerasById;
    public ArrayList<Camera> cameras = new ArrayList<Camera>();
    public int currentIndex;


    /**
     * Only an explicit JSON null maps to ""; an absent key makes obj.get return null and the call
     * throws.
     */
    public static String getStringOrEmpty(final JsonObject obj, final String key) {
        final JsonElement element = obj.get(key);
        return (element instanceof JsonNull) ? "" : element.getAsString();
    }

    /**
     * Columns are id, latitude, longitude, location, href. A row with fewer than five columns, or
     * non-numeric coordinates, throws; roadway and available keep the Camera defaults.
     */
    public static Camera camFromCsv(final String[] row) {
        final Camera camera = new Camera();
        camera.id = row[0];
        camera.latitude = Double.parseDouble(row[1]);
        camera.longitude = Double.parseDouble(row[2]);
        camera.location = row[3];
        camera.href = row[4];
        return camera;
    }

    public static Camera camFromJson(JsonObject obj) {
        Camera camera = new Camera();
        camera.id = obj.get("Id").getAsString();
        camera.latitude = obj.get("Latitude").getAsDouble();
        camera.longitude = obj.get("Longitude").getAsDouble();
        camera.location = getStringOrEmpty(obj, "Name");
        camera.href = getStringOrEmpty(obj, "Url");
        camera.roadway = getStringOrEmpty(obj, "RoadwayName");
        // Any Status other than exactly "Disabled" counts as available.
        camera.available = !"Disabled".equals(obj.get("Status").getAsString());

        return camera;
    }

    public final void buildIndex() {
        if (cameras == null)
            return;

        // Builds a fresh map on each call; when two cameras share an id, the later one wins.
        camerasById = new HashMap<>();

        for (final Camera cam : cameras) {
            camerasById.put(cam.id, cam);
        }
    }

    @Override
    public ArrayList<Camera> cameras() {
        final ArrayList<Camera> list = new ArrayList<Camera>();

        // Builds a filtered copy, so the stored list and the cursor positions stay unchanged;
        // Collections.sort needs Camera to be Comparable.
        for (final Camera cam : cameras) {
            if (!cam.available)
                continue; // skip unavailable cameras
            list.add(cam);
        }
        Collections.sort(list);
        return list;
    }

    public Camera getCamera(final String camId) {
        if (camerasById == null)
            buildIndex();

        // Returns null either when cameras is null or when the id is unknown.
        return camerasById == null ? null : camerasById.get(camId);
    }

    /**
     * There is no bounds check; callers must test hasNext first, or get throws
     * IndexOutOfBoundsException.
     */
    public Camera next() {
        currentIndex++;
        return cameras.get(currentIndex);
    }

    /**
     * Callers must test hasPrev first, for the same reason.
     */
    public Camera prev() {
        currentIndex--;
        return cameras.get(currentIndex);
    }

    public void setCurrentIndex(final Camera camera) {
        if (camera == null)
            return;

        // The loop does not stop at the first match, so with duplicate ids the last one wins; for
        // ids A, B, A and target A, the index becomes 2. With no match, currentIndex stays as it
        // was.
        int idx = -1;
        for (final Camera cam : cameras) {
            idx++;
            if (TextUtils.equals(camera.id, cam.id)) {
                currentIndex = idx;
            }
        }
    }

    public void addCamera(final String[] row) {
        cameras.add(camFromCsv(row));
    }

    public boolean hasNext() {
        // For a list of size 3, this is true at indexes 0 and 1 and false at 2.
        return cameras != null && currentIndex < cameras.size() - 1;
    }

    public boolean hasPrev() {
        return currentIndex > 0;
    }

    @Override
    public String toString() {
        return "\nCameraFeed [cameras: " + cameras + "]";
    }


    public String toUrl(final Camera camera) {
        // A null camera yields "" rather than null.
        return camera == null ? "" : camera.href;
    }
}
