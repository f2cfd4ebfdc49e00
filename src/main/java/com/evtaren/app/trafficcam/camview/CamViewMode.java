package com.evtaren.app.trafficcam.camview;

/**
 * Display mode of the camera views.
 */
public enum CamViewMode {
    SINGLE,
    LIST,
    GRID;
    /**
     * Never throws: null or an unknown name gives SINGLE. valueOf is case-sensitive, so "grid"
     * also gives SINGLE.
     */
    public static CamViewMode of(String mode) {
        if (mode == null) {
            return SINGLE;
        }
        try {
            return CamViewMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            // ignore
        }
        return SINGLE; // default
    }
}
