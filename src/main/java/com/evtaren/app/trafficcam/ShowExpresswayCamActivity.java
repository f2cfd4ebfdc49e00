/*
 * Displays the cameras of one expressway, handed in through the launching intent, in one shared
 * BulkCamView that the user can switch between single, list and grid presentations. onCreate reads
 * the label and camera list from the extras and wires the back, mode and refresh buttons, then
 * calls initBulkView and loadBannerAd in that order. It finishes early if the extras or the list
 * are missing. setViewMode keeps the chosen mode in the viewMode field and in
 * TrafficCamPreferences, so the next launch restores it, and it tints the mode buttons so only the
 * active one uses the primary color. A tap on a camera opens ShowCameraActivity, but only in grid
 * mode.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;

import java.util.ArrayList;

/**
 * Shows all the cameras of a particular expressway.
 */
public class ShowExpresswayCamActivity extends AppCompatActivity {

    public static final String TAG = ShowExpresswayCamActivity.class.getSimpleName();
    public static final String PARAM_EXPRESSWAY = "i_exp"; // label of the expressway
    public static final String PARAM_CAMS = "i_cams"; // all the cameras under the expressway (List<Camera>)

    /**
     * Filled from PARAM_CAMS in onCreate and passed by reference to the bulk view through setData.
     */
    public ArrayList<Camera> cameras;

    public BulkCamView bulkCamView;
    public ImageView singleModeButton;
    public ImageView listModeButton;
    public ImageView gridModeButton;
    /**
     * Mirrored in preferences by setViewMode; onCameraClicked reads it to decide whether a tap
     * opens a camera.
     */
    public CamViewMode viewMode;

    public static void stopRefreshing(RefreshProgressWheel refreshProgress) {
        refreshProgress.setRefreshing(false);
    }

    private void onRefreshClicked(RefreshProgressWheel refreshProgress, View view) {
        // The wheel spins for a fixed 300 ms after the refresh request, not until the images load,
        // because refresh() returns nothing to wait on.
        refreshProgress.setRefreshing(true);
        bulkCamView.refresh();
        AppHelper.runOnMainThreadDelayed(this, 300, () -> {
            stopRefreshing(refreshProgress);
        });
    }

    private void onCameraClicked(Camera camera) {
        // Taps in list and single modes are ignored, so only a grid tile opens the full camera
        // screen.
        if (viewMode != CamViewMode.GRID) {
            return;
        }
        Intent intent = new Intent(this, ShowCameraActivity.class);
        Bundle arguments = new Bundle();
        arguments.putParcelable(ShowCameraActivity.PARAM_CAM, camera);
        intent.putExtras(arguments);
        startActivity(intent);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onSingleModeClicked(View view) {
        setViewMode(CamViewMode.SINGLE, true);
    }

    private void onListModeClicked(View view) {
        setViewMode(CamViewMode.LIST, true);
    }

    private void onGridModeClicked(View view) {
        setViewMode(CamViewMode.GRID, true);
    }

    /**
     * Builds a smart-banner ad view in code and adds it to the ads container. Any Throwable from
     * building the request or loading is logged and swallowed, and the view is still added.
     */
    public final void loadBannerAd() {
        BannerAdsContainer adsContainer = AppHelper.findById(this, R.id.ads_container);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        AdView adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.SMART_BANNER);
        try {
            adView.loadAd(AdsHelper.createAdRequest(this));
        } catch (Throwable e) {
            Log.e(TAG, "error: " , e);
        }
        adsContainer.addView(adView, layoutParams);
    }

    /**
     * Persists the mode as the favourite, recolors the buttons and then switches the bulk view. A
     * mode outside the three throws before the bulk view is touched. With animate false,
     * BulkCamView rebuilds even when the mode is unchanged. initBulkView relies on this for the
     * first layout, because the bulk view already starts in SINGLE.
     */
    public final void setViewMode(CamViewMode setToMode, boolean animate) {
        viewMode = setToMode;
        TrafficCamPreferences.get().setFavCamMode(setToMode);
        // Greying all three first means the previous selection never stays highlighted.
        tintModeButtons(new ImageView[] { singleModeButton, listModeButton, gridModeButton }, false);
        switch (setToMode) {
            case SINGLE:
                tintModeButtons(new ImageView[] { singleModeButton }, true);
                break;
            case LIST:
                tintModeButtons(new ImageView[] { listModeButton }, true);
                break;
            case GRID:
                tintModeButtons(new ImageView[] { gridModeButton }, true);
                break;
            default:
                throw new RuntimeException("unsupported mode: " + setToMode);
        }
        bulkCamView.setMode(setToMode, animate);
    }

    /**
     * The data and the listener must be set before setViewMode, because setMode hands the current
     * camera list to the single view or a new adapter at that moment.
     */
    public final void initBulkView() {
        bulkCamView.setData(cameras).setItemClickListener(camera -> onCameraClicked(camera));
        CamViewMode mode = TrafficCamPreferences.get().getFavCamMode();
        setViewMode(mode, false);
    }

    public final void tintModeButtons(ImageView[] buttons, boolean primaryColor) {
        for (ImageView button : buttons) {
            if (primaryColor) {
                CompatHelper.setTint(button.getDrawable(), CompatHelper.getColor(this, R.color.primary));
            } else {
                CompatHelper.setTint(button.getDrawable(), CompatHelper.getColor(this, R.color.grey));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout picks it up.
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_expressway_cam_activity);

        Intent intentHost = getIntent();
        Bundle extras = intentHost.getExtras();
        // With no extras or no camera list there is nothing to show, so the activity closes and
        // skips the rest of setup.
        if (extras == null) {
            finish();
            return;
        }
        String expresswayName = extras.getString(PARAM_EXPRESSWAY);
        cameras = extras.getParcelableArrayList(PARAM_CAMS);
        if (cameras == null) {
            finish();
            return;
        }
        TextView label = findViewById(R.id.label);
        label.setText(expresswayName);

        findViewById(R.id.back).setOnClickListener(view -> onBackClicked(view));

        bulkCamView = findViewById(R.id.bulk_cam_view);

        singleModeButton = findViewById(R.id.single);
        singleModeButton.setOnClickListener(view -> onSingleModeClicked(view));

        listModeButton = findViewById(R.id.list);
        listModeButton.setOnClickListener(view -> onListModeClicked(view));

        gridModeButton = findViewById(R.id.grid);
        gridModeButton.setOnClickListener(view -> onGridModeClicked(view));

        RefreshProgressWheel refreshProgress = findViewById(R.id.refresh);
        refreshProgress.setOnClickListener(view -> onRefreshClicked(refreshProgress, view));

        // Runs only after all three mode buttons are assigned, since setViewMode tints them.
        initBulkView();
        loadBannerAd();
    }
}
