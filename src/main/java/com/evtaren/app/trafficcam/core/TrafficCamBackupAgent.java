/*
 * Registers the backup helper for the app's shared preferences file, named by
 * TrafficCamPreferences.FILE_NAME, under the key "prefs".
 */
package com.evtaren.app.trafficcam.core;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import com.evtaren.app.trafficcam.util.TrafficCamPreferences;

public final class TrafficCamBackupAgent extends BackupAgentHelper {
    @Override
    public void onCreate() {
        addHelper("prefs", new SharedPreferencesBackupHelper(this,
                TrafficCamPreferences.FILE_NAME));
    }
}
