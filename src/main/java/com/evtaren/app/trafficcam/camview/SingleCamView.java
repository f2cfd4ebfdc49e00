/*
 * Shows one camera at a time in a CamImageView2 and pages through the list by swipe. Right-to-left
 * goes to the next camera, left-to-right to the previous, top-to-bottom reloads the current one,
 * and bottom-to-top does nothing. position indexes cameras; showNext and showPrevious keep it
 * within bounds and stop at the ends instead of wrapping. setCameras starts over at the first
 * camera and loads it.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.view.CamImageView2;

import java.util.ArrayList;

/**
 * Single Cam Image View.
 */
public class SingleCamView extends FrameLayout implements Refreshable {

    public static final String TAG = SingleCamView.class.getSimpleName();
    public CamImageView2 camImageView;
    public ArrayList<Camera> cameras;
    /**
     * Index into cameras of the camera on screen, 0 until moved.
     */
    public int position;

    public SingleCamView(Context context) {
        super(context);
        init();
    }

    public SingleCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleCamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SingleCamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        if (isInEditMode()) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.single_cam_view, this, true);
        camImageView = AppHelper.findById(view, R.id.cam_image_view);
        camImageView.registerUnderlyingSwipeListener(new SwipeListener() {
            @Override
            public void onDownToUp() {
            }

            @Override
            public void onRightToLeft() {
                showNext();
            }

            @Override
            public void onLeftToRight() {
                showPrevious();
            }

            @Override
            public void onUpToDown() {
                // user can manually refresh by swiping vertically
                SingleCamView.this.refresh();
            }

        });
    }

    public final void showNext() {
        // Example: with 3 cameras at position 2 the check fails and nothing reloads; at position 1
        // it moves to 2 and loads that camera.
        if (cameras != null && cameras.size() > 0 && position < cameras.size()-1) {
            this.position++;
            refresh();
        }
    }

    public final void showPrevious() {
        // At position 0 the call does nothing, so swiping back from the first camera neither wraps
        // nor reloads.
        if (cameras != null && cameras.size() > 0 && this.position > 0) {
            this.position--;
            refresh();
        }
    }

    @Override
    public void refresh() {
        // A missing or empty list leaves the current image untouched.
        if (cameras != null && cameras.size() > 0) {
            camImageView.loadCamera(cameras.get(position));
        }
    }

    /**
     * Unlike setCameras, this keeps the current position, moved back to the last camera when the
     * list is shorter, and does not reload.
     */
    public SingleCamView setData(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        // Example: position 5 with a new list of 3 becomes 2, and with an empty list it becomes 0.
        if (cameras != null && position >= cameras.size()) {
            position = Math.max(cameras.size() - 1, 0);
        }
        return this;
    }

    public void setCameras(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        // Resetting to 0 before refresh keeps the index valid for any non-empty list.
        this.position = 0;
        refresh();
    }
}
