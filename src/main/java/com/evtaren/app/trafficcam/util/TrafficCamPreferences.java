package com.evtaren.app.trafficcam.util;

import android.content.Context;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.FavGroup;

/**
 * The app's settings, kept in the "user_preferences" file that TrafficCamBackupAgent backs up.
 */
public class TrafficCamPreferences extends AbstractPreferences {

    public static final String FILE_NAME = "user_preferences";
    public static final String KEY_LAST_VIEWED_CAM_ID = "lastViewedCamId";
    public static final String KEY_FAV_CAM_MODE = "favCamMode";
    public static final String KEY_LAST_VIEW_FAV_GROUP = "lastViewFavGroup";

    public static TrafficCamPreferences instance;

    public TrafficCamPreferences(Context context) {
        super(context, FILE_NAME);
    }

    /**
     * Makes a new shared instance on each call (the application and each main activity call it),
     * so get() always reads through the current application.
     */
    public static TrafficCamPreferences init(Context context) {
        instance = new TrafficCamPreferences(context.getApplicationContext());
        return instance;
    }

    /**
     * Null until init has been called.
     */
    public static TrafficCamPreferences get() {
        return instance;
    }

    /**
     * Null when no camera has been viewed yet.
     */
    public String getLastViewedCamId() {
        return prefs.getString(KEY_LAST_VIEWED_CAM_ID, null);
    }

    public void setLastViewedCamId(String camId) {
        prefs.edit().putString(KEY_LAST_VIEWED_CAM_ID, camId).apply();
    }

    /**
     * SINGLE until a mode has been saved.
     */
    public CamViewMode getFavCamMode() {
        return CamViewMode.of(prefs.getString(KEY_FAV_CAM_MODE, null));
    }

    public void setFavCamMode(CamViewMode mode) {
        prefs.edit().putString(KEY_FAV_CAM_MODE, mode.name()).apply();
    }

    /**
     * Only the group's name is stored. Null when none has been saved.
     */
    public FavGroup getLastViewFavGroup() {
        String name = prefs.getString(KEY_LAST_VIEW_FAV_GROUP, null);
        return name == null ? null : new FavGroup(name);
    }

    /**
     * A null group clears the saved one.
     */
    public void setLastViewFavGroup(FavGroup group) {
        prefs.edit().putString(KEY_LAST_VIEW_FAV_GROUP, group == null ? null : group.name).apply();
    }
}
