package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.DisplayUtil;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.text.DateFormat;
import java.util.Date;

/**
 * Camera image with its location, the time of the last load and an expand/shrink control. The
 * last two show only when the application's customisation enables them.
 */
public class CamImageView2 extends FrameLayout {

    public static final String TAG = CamImageView2.class.getSimpleName();
    /**
     * Image height limit while shrunk. Expanded, the image takes the full width at its own aspect.
     */
    public static final int SHRUNK_MAX_HEIGHT_DP = 160;

    public ImageView imageView;
    public View loadingView;
    public ProgressWheel progressWheel;
    public TextView locationView;
    public TextView lastUpdatedView;
    public ImageView expandShrinkButton;
    public boolean expanded = true;

    public CamImageView2(Context context) {
        super(context);
        init();
    }

    public CamImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CamImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CamImageView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * In the layout editor nothing is inflated and the child view fields stay null.
     */
    public final void init() {
        if (isInEditMode()) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cam_image_view, this, true);
        imageView = AppHelper.findById(view, R.id.image_view);
        loadingView = AppHelper.findById(view, R.id.loading);
        progressWheel = AppHelper.findById(view, R.id.progress_wheel);
        locationView = AppHelper.findById(view, R.id.cam_location);
        lastUpdatedView = AppHelper.findById(view, R.id.last_updated);
        expandShrinkButton = AppHelper.findById(view, R.id.expand_shrink);

        CamApplication app = TrafficCamUtil.getCamApp(getContext());
        lastUpdatedView.setVisibility(app.showCamViewLastUpdated() ? VISIBLE : GONE);
        if (app.camImageViewSupportExpandShrink()) {
            expandShrinkButton.setOnClickListener(v -> setExpanded(!expanded));
            setExpanded(expanded);
        } else {
            expandShrinkButton.setVisibility(GONE);
        }
    }

    /**
     * Swipes on the image go to the listener. A tap (too short to be a swipe) stays a click on the
     * image.
     */
    public void registerUnderlyingSwipeListener(SwipeListener swipeListener) {
        imageView.setOnTouchListener(swipeListener);
    }

    public void loadCamera(Camera camera) {
        locationView.setText(camera.location);
        TrafficCamUtil.getCamApp(getContext()).loadCameraImage(imageView, camera,
                loadingView, progressWheel, this::showLastUpdated);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        imageView.setMaxHeight(expanded ? Integer.MAX_VALUE : DisplayUtil.dpToPx(SHRUNK_MAX_HEIGHT_DP));
        // setMaxHeight alone does not measure again.
        imageView.requestLayout();
        // The icon shows what a click does next.
        expandShrinkButton.setImageResource(expanded
                ? R.drawable.ic_fullscreen_exit_black_24dp
                : R.drawable.ic_fullscreen_black_24dp);
    }

    private void showLastUpdated() {
        String time = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date());
        lastUpdatedView.setText(getContext().getString(R.string.cam_last_updated, time));
    }
}
