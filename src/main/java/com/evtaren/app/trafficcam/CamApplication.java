/*
 * Sets up preferences, the mobile ads SDK and a cookie store when the process starts, and gives
 * screens shared helpers to turn stored favourites into cameras and to load a camera's image.
 * Camera lookup and URL building come from CamAppCustomisation. Once the ads SDK reports it is
 * initialised, an app-open ad manager is created on the main thread.
 */
package com.evtaren.app.trafficcam;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AppOpenManager;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

public abstract class CamApplication extends MultiDexApplication implements CamAppCustomisation {

    @Override
    public void onCreate() {
        super.onCreate();

        // Preferences are initialised before anything else, so that later
        // TrafficCamPreferences.get() calls, such as the one in loadAppOpenAd, have an instance.
        TrafficCamPreferences.init(this);

        // In dev mode the ads SDK is never initialised, so onAdsInitialized never runs and no
        // app-open ad is created.
        if (!devMode()) {
            MobileAds.initialize(this, this::onAdsInitialized);
        }

        // Installs a process-wide CookieManager, so HttpURLConnection requests keep cookies
        // between calls.
        CookieHandler.setDefault(new CookieManager());
    }

    /**
     * Gives one camera per favourite, in the same order; a null list yields an empty list rather
     * than null.
     */
    public ArrayList<Camera> toCams(List<FavCamera> favCameras) {
        ArrayList<Camera> cams = new ArrayList<>();
        if (favCameras == null) {
            return cams;
        }
        for (FavCamera favCamera : favCameras) {
            Camera camera = getCamera(favCamera.camId);
            cams.add(camera);
        }
        return cams;
    }

    public void loadCameraImage(@NonNull ImageView view, @NonNull Camera camera,
                                View loadingView,
                                ProgressWheel progressWheel, Runnable afterFinish) {
        String url = toCameraUrl(camera);
        TrafficCamUtil.loadCameraImage(this,
                view, loadingView, progressWheel,
                url, afterFinish);
    }

    private void onAdsInitialized(InitializationStatus status) {
        // Creates the app-open manager 50 ms after initialisation, on the main thread.
        AppHelper.runOnMainThreadDelayed(this, 50, this::loadAppOpenAd);
    }

    private void loadAppOpenAd() {
        AppOpenManager.create(this, "YOUR_APP_OPEN_AD_UNIT_ID", TrafficCamPreferences.get());
    }

    @Override
    public boolean showCamViewLastUpdated() {
        return true;
    }

    @Override
    public boolean camImageViewSupportExpandShrink() {
        return true;
    }

    @NonNull
    public CameraListAdapter createCameraListAdapter(BaseTrafficCamActivity context, ArrayList<Camera> cams) {
        return new CameraListAdapter(context, cams);
    }

    /**
     * Subclasses return true to skip ads initialisation.
     */
    public boolean devMode() {
        return false;
    }
}
