package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Refresh button drawn as a progress wheel: a full circle while idle, spinning while refreshing.
 */
public class RefreshProgressWheel extends ProgressWheel {

    public RefreshProgressWheel(Context context) {
        super(context);
        setRefreshing(false);
    }

    public RefreshProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            spin();
        } else {
            // Also stops the spinning.
            setInstantProgress(1f);
        }
    }
}
