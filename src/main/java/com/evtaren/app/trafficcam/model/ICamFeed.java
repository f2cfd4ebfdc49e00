package com.evtaren.app.trafficcam.model;

import java.util.ArrayList;

/**
 * A set of cameras delivered by a provider.
 */
public interface ICamFeed {
    /**
     * The cameras to show; may be null when the feed holds none.
     */
    ArrayList<Camera> cameras();
}
