/*
 * Shows one camera, passed as a parcelable under PARAM_CAM, full screen. onCreate wires the back
 * button and a downward swipe to refresh, then loads the image through CamImageView2 and adds a
 * banner ad below it. Each refresh asks the view to load the same camera again.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.CamImageView2;

/**
 * activity used to show a single camera image
 */
public class ShowCameraActivity extends AppCompatActivity implements Refreshable {

    public static final String TAG = ShowCameraActivity.class.getSimpleName();

    public static final String PARAM_CAM = "i_cam";

    public Camera camera;

    public CamImageView2 camView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_camera_activity);

        Intent intent = getIntent();
        camera = intent.getParcelableExtra(PARAM_CAM);

        // Without a camera it returns before camView is assigned, so the layout shows with no
        // listeners, image or ad.
        if (camera == null) {
            return;
        }
        ImageView back = AppHelper.findById(this, R.id.back);
        back.setOnClickListener(x -> onBackClicked(x));

        camView = AppHelper.findById(this, R.id.cam_image_view);
        camView.registerUnderlyingSwipeListener(new SwipeListener() {
            @Override
            public void onDownToUp() {
            }

            @Override
            public void onLeftToRight() {
            }

            @Override
            public void onRightToLeft() {
            }

            // Only a downward swipe acts, reloading the image; the other three directions do
            // nothing.
            @Override
            public void onUpToDown() {
                refresh();
            }
        });

        refresh();
        loadBannerAd();
    }

    @Override
    public void refresh() {
        // Relies on camView, which is assigned in onCreate only when a camera was passed.
        camView.loadCamera(camera);
    }

    public final void loadBannerAd() {
        BannerAdsContainer adsContainer = AppHelper.findById(this, R.id.ads_container);

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        AdView adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        // If building or loading the request throws, the error is logged and the empty ad view is
        // still added.
        try {
            adView.loadAd(AdsHelper.createAdRequest(this));
        } catch (Throwable th) {
            Log.e(TAG, "error: ", th);
        }

        // The ad view is added with wrap-content size.
        adsContainer.addView(adView, params);
    }

    private void onBackClicked(View anchor) {
        finish();
    }
}
