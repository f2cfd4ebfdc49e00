/*
 * Callback that receives a loaded camera feed of the given ICamFeed type.
 */
package com.evtaren.app.trafficcam.ontario.provider;

import com.evtaren.app.trafficcam.model.ICamFeed;

public interface CamFeedConsumer<CF extends ICamFeed> {
    public void onCamListAvailable(final CF camFeed);
}
