/*
 * An abstract map activity that shares one screen between a Google map and other screens (camera
 * list, favourites, more apps), switching between them by flipping the visibility of two
 * containers. While resumed it is registered on the default EventBus, and its `@Subscribe`
 * handlers turn add-favourite, show-camera, show-more-apps and locate-on-map events into screen
 * changes, map moves or a new activity. At view creation it asks Play services to install the
 * security provider asynchronously and logs the outcome to Firebase Analytics. Subclasses must
 * place camera markers and show a camera's marker title.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.map.AbstractMapActivity;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.MoreAppsFragment;
import com.evtaren.app.trafficcam.view.ToggleImageButton;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * M lets a subclass supply its own map helper type, which `getCamera` queries through `mapHelper`.
 */
public abstract class BaseTrafficCamActivity<M extends TrafficCamMapHelper> extends AbstractMapActivity<M> implements ProviderInstaller.ProviderInstallListener {

    public static final String TAG = BaseTrafficCamActivity.class.getSimpleName();

    public View mapFragmentContainer;
    public View fragmentContainer;

    public ViewCameraFragment viewCameraFragment;
    public MoreAppsFragment moreAppsFragment;
    public FavCameraManager favCamManager;
    public BottomNavigationView bottomNavigation;
    public BottomNavHelper bottomNavHelper;

    public ToggleImageButton trafficButton;
    public ToggleImageButton dayModeButton;
    public MenuItem refreshMenuItem;

    public Camera selectedCamera;
    public Snackbar favSnackbar;
    public TrafficCamPreferences pref;

    @Override
    public void setFragment(Fragment fragment) {
        // Showing any fragment hides the map container and reveals the fragment container;
        // `doShowMapFragment` does the reverse.
        super.setFragment(fragment);
        mapFragmentContainer.setVisibility(View.INVISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);

        // The null check skips this until a refresh menu item has been assigned; once it exists it
        // is visible only for `Refreshable` fragments.
        if (refreshMenuItem != null) {
            refreshMenuItem.setVisible(fragment != null && fragment instanceof Refreshable);
        }
    }

    @Override
    public AbstractPreferences initPreferences() {
        // The instance is both kept in `pref` and returned, so `getPref` and `setLastViewCamId`
        // work only after this has run.
        return pref = TrafficCamPreferences.init(this);
    }

    @Override
    public void initSupportToolbar() {
    }

    @Override
    public void doInitAds(ExitDialog exitDialog) {
        exitDialog.setTheme(R.style.Theme_ExitDialog)
                .setHeaderColor(getResources().getColor(R.color.exit_dialog_header))
                .setButtonTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Show camera list fragment with a particular camera selected
     *
     * @param cameraId Camera to select, can be null
     */
    public void doShowCameraListFragment(String cameraId) {
        // A non-null id builds a fresh `ViewCameraFragment` carrying the id as an argument; a null
        // id re-shows the existing instance unchanged, the one made in `doCreateView` or by an
        // earlier call.
        if (cameraId != null) {
            viewCameraFragment = new ViewCameraFragment();
            Bundle args = new Bundle();
            args.putString(ViewCameraFragment.PARAM_CAM_ID, cameraId);
            viewCameraFragment.setArguments(args);
        }
        setFragment(viewCameraFragment);
        bottomNavHelper.setSelected(BottomNavHelper.Item.Listing);
    }

    @Override
    public void doShowMapFragment(SupportMapFragment fragment) {
        // The passed fragment is not used; only container visibility and the bottom navigation
        // selection change.
        bottomNavHelper.setSelected(BottomNavHelper.Item.Map);
        fragmentContainer.setVisibility(View.INVISIBLE);
        mapFragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void doCreateView(Bundle savedInstanceState) {
        // The result arrives later on `onProviderInstalled` or `onProviderInstallFailed`, both of
        // which only log it.
        ProviderInstaller.installIfNeededAsync(this, this);
        // Both containers are resolved here, before any `setFragment` or `doShowMapFragment` call
        // in this class can dereference them.
        fragmentContainer = findViewById(getFragmentContainerInt());
        mapFragmentContainer = findViewById(R.id.map_fragment_container);
        super.doCreateView(savedInstanceState);
        favCamManager = new FavCameraManager();
        viewCameraFragment = new ViewCameraFragment();

        setupMenuButton();

        bottomNavigation = AppHelper.findById(this, R.id.bottom_navigation_view);
        // `bottomNavHelper` must exist before any `show…Fragment` method runs, since each of them
        // calls `setSelected` on it.
        bottomNavHelper = new BottomNavHelper(this, bottomNavigation);
        bottomNavigation.setOnItemSelectedListener(bottomNavHelper);

        trafficButton = findViewById(R.id.traffic_button);
        trafficButton.setOnCheckedChangeListener(this::toggleTrafficLayer);
        dayModeButton = findViewById(R.id.day_mode_button);
        dayModeButton.setOnCheckedChangeListener(this::applyMapNightStyle);
    }

    private void toggleTrafficLayer(View v, final boolean toggled) {
        // Before the map is ready the toggle is ignored, and the button state is not re-applied
        // later; the buttons stay hidden until the map has loaded.
        if (map != null) map.setTrafficEnabled(toggled);
    }

    private void applyMapNightStyle(View v, final boolean toggled) {
        if (map != null) {
            // An unchecked button means night style; a checked one restores the default style, so
            // checked stands for day mode.
            if (!toggled) {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        this, R.raw.map_night_json));
            } else {
                // revert to the default colors
                map.setMapStyle(null);
            }
        }
    }

    @Override
    public void doOnMapReady(final GoogleMap map) {
        // Show the toggle buttons once the map has fully loaded.
        map.setOnMapLoadedCallback(this::showToggleButtons);
    }

    private void showToggleButtons() {
        // Relies on `doCreateView` having looked up both buttons first.
        trafficButton.setVisibility(View.VISIBLE);
        dayModeButton.setVisibility(View.VISIBLE);
    }

    public final void setupMenuButton() {
        AppHelper.findById(this, R.id.menu).setOnClickListener(v -> showBottomSheet(v));
    }

    private void showBottomSheet(View v) {
        // `newBottomSheetFragment` is the hook that lets subclasses show their own sheet; it is
        // passed an empty arguments bundle.
        TrafficCamBottomSheetFragment bottomSheetDialogFragment = newBottomSheetFragment();
        Bundle args = new Bundle();
        bottomSheetDialogFragment.setArguments(args);
        bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in `onPause` keeps exactly one EventBus registration
        // per resume, so the `@Subscribe` handlers run only while the activity is in the
        // foreground.
        EventBus.getDefault().register(this);

        // Refresh current fragment
        if (currentFragment != null && currentFragment instanceof Refreshable) {
            Refreshable f = (Refreshable) currentFragment;
            f.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void onAddFavouriteClicked(final Camera camera, View view) {
        // The interstitial is requested first, then the add-favourite screen is started straight
        // after.
        showInterstitial();
        startAddFavouriteActivity(camera);
    }

    public final void startAddFavouriteActivity(final Camera camera) {
        // The camera's coordinates are saved as the last map location before leaving this
        // activity.
        setLastMapLocation(camera.latitude, camera.longitude);
        Intent intent = new Intent(this, AddFavouriteCamActivity.class);
        Bundle b = new Bundle();
        b.putString(AddFavouriteCamActivity.PARAM_CAMERA_ID, camera.id);
        intent.putExtras(b);
        startActivity(intent);
    }

    public TrafficCamBottomSheetFragment newBottomSheetFragment() {
        return new TrafficCamBottomSheetFragment();
    }

    @Subscribe
    public void onAddFavEvent(AddFavouriteEvent addFavouriteEvent) {
        // Events with no camera are dropped silently; every handler below does the same.
        if (addFavouriteEvent.camera == null) return;
        startAddFavouriteActivity(addFavouriteEvent.camera);
    }

    @Subscribe
    public void onShowCamera(final ShowCameraEvent showCameraEvent) {
        if (showCameraEvent.camera == null) return;
        // The list is shown with a null id, so the selected camera reaches it only through this
        // field, not through fragment arguments.
        this.selectedCamera = showCameraEvent.camera;
        showCameraListFragment();
    }

    @Subscribe
    public void showMoreAppsFragment(ShowMoreAppsEvent event) {
        // The more-apps screen is created once and reused; `setCheckable(false)` leaves no bottom
        // navigation item looking selected while it shows.
        if (moreAppsFragment == null) {
            moreAppsFragment = createMoreAppsFragment();
        }
        bottomNavHelper.setCheckable(false);
        setFragment(moreAppsFragment);
    }

    public MoreAppsFragment createMoreAppsFragment() {
        return new MoreAppsFragment();
    }

    @Subscribe
    public void onLocateOnMap(LocateCameraOnMapEvent locateCameraOnMapEvent) {
        Camera camera = locateCameraOnMapEvent.camera;
        if (camera == null) return;

        // The map is centred on the camera first, then the subclass shows that camera's marker
        // title.
        showLocation(new LatLng(camera.latitude, camera.longitude));
        showMarkerTitleForCamera(camera);
    }

    public void showCameraListFragment() {
        doShowCameraListFragment(null);
    }

    public void showFavouritesFragment() {
        showFavouritesFragment(null);
    }

    public void showFavouritesFragment(FavGroup favGroup) {
        // A new `FavouritesFragment` is made on every call; the group argument is set only when a
        // group is given.
        Fragment fragment = new FavouritesFragment();
        if (favGroup != null) {
            Bundle args = new Bundle();
            args.putParcelable(FavouritesFragment.PARAM_GROUP, favGroup);
            fragment.setArguments(args);
        }
        setFragment(fragment);
        bottomNavHelper.setSelected(BottomNavHelper.Item.Favourite);
    }

    @Override
    public String getBannerAdsId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    @Override
    public String get300x250AdsId() {
        return "YOUR_300X250_AD_UNIT_ID";
    }

    @Override
    public String getInterstitialAdsId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    @Override
    public boolean isInterstitialEnabled() {
        return true;
    }

    @Override
    public int getContentInt() {
        return R.layout.traffic_cam;
    }

    @Override
    public int getMapFragmentId() {
        return R.id.map_fragment;
    }

    public abstract void showMarkerTitleForCamera(Camera camera);

    public final Camera getCamera(final Marker m) {
        return mapHelper.getCamera(m);
    }

    public abstract void addCameraMarkersToMap();

    @Override
    public int getAdsContainerId() {
        return R.id.ads_container;
    }

    public TrafficCamPreferences getPref() {
        return pref;
    }

    @Override
    public int getThemeInt() {
        return TrafficCamUtil.DEFAULT_THEME;
    }

    public FavCameraManager getFavCamManager() {
        return favCamManager;
    }

    @Override
    public void onProviderInstalled() {
        Log.i(TAG, "onProviderInstalled");
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.LOCATION, this.getClass().getSimpleName());
        logAnalyticsEvent("cam: onProviderInstalled", params);
    }

    public final void logAnalyticsEvent(String eventId, Bundle params) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        // The event is logged only when an analytics instance is obtained.
        if(analytics != null) {
            analytics.logEvent(eventId, params);
        }
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        Log.i(TAG, "onProviderInstallFailed " + errorCode);
        Bundle params = new Bundle();
        // The failure code is sent as text under the "group_id" key.
        params.putString("group_id", String.valueOf(errorCode));
        logAnalyticsEvent("cam: onProviderInstallFailed", params);
    }

    @Override
    public int getFragmentContainerInt() {
        return R.id.fragment_container;
    }

    @Override
    public int getMainLayoutId() {
        return R.id.mainLayout;
    }

    public void setLastViewCamId(final Camera lastViewCamera) {
        // `lastViewCamera` must not be null, and `pref` must have been set by `initPreferences`.
        pref.setLastViewedCamId(lastViewCamera.id);
    }

    public void showSnackbarWithAddFavCam(Camera camera) {
        String text = getString(R.string.click_again_prompt, camera.location);
        // The previous snackbar is dismissed first, so only one add-favourite prompt shows; its
        // action runs the interstitial and then the add-favourite screen.
        if (favSnackbar != null) favSnackbar.dismiss();
        favSnackbar = showSnackbar(text, Snackbar.LENGTH_SHORT,
                R.string.add_favourites_short,
                v -> onAddFavouriteClicked(camera, v));
    }

    public void updateButtonsForeground(final Button[] radioButtons, final Button selectedRadioBtn) {
        // Every button is reset to the toolbar colour, then the selected one is painted with the
        // accent colour, so the selected button may also be in the array.
        for (Button btn: radioButtons) {
            btn.setTextColor(getResources().getColor(R.color.toolbar_fg));
        }
        selectedRadioBtn.setTextColor(getResources().getColor(R.color.accent));
    }
}
