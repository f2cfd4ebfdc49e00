/*
 * Base activity for map screens that ties together the theme, preferences, a Google map fragment,
 * device location and consent-gated ads. onCreate sets up the views, starts the subclass's initial
 * data request and location updates, and checks Play Services. The map fragment gets a camera at
 * the last fix or the subclass default and is attached after a delay, while ads start after a
 * shorter delay once consent is settled. Location fixes are stored in myLatitude/myLongitude,
 * which onMapReady, showLocation and getMyLocation read, with zero meaning no fix. Subclasses
 * supply layout ids, ad ids and map behavior through the abstract hooks.
 */
package com.evtaren.app.map;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.AlternatingExitDialog;
import com.evtaren.app.commons.ads.ConsentHelper;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.rx.Disposable;

public abstract class AbstractMapActivity<M extends MapHelper> extends AppCompatActivity
		implements LocationListener, OnMapReadyCallback {

	public static final String TAG = AbstractMapActivity.class.getSimpleName();
	public AdsHelper adsHelper;

	/**
	 * Null until onMapReady delivers it; setTrafficEnabled and showLocation check for null, and
	 * configureMapUiSettings is called here only from onMapReady after it is set.
	 */
	public GoogleMap map;
	public Fragment currentFragment;

	public SupportMapFragment mapFragment;

	/**
	 * Last stored coordinates, written by setLastMapLocation; a value of exactly zero in either
	 * field is read as no fix yet by getMyLocation, initMapFragment, onMapReady and
	 * showMapFragment.
	 */
	public double myLatitude;
	public double myLongitude;
	public M mapHelper;

	/**
	 * Set in onCreate only when Play Services report a status other than success; showLocation
	 * then shows it instead of moving the map.
	 */
	public Dialog gmsErrorDialog;

	public AbstractPreferences pref;

	public ViewGroup rootLayout;
	
	public Disposable initialDataRequest;
	
	/**
	 * Limits the map-loading snackbar in setFragment(Fragment) to one showing per activity
	 * instance.
	 */
	public boolean mapWaitNotified;
	public IntervalInterstitial interstitialWrapper;


	public abstract AbstractPreferences initPreferences();

	public abstract Disposable requestInitialData();

	@IdRes
	public abstract int getMapFragmentId();

	public abstract M createMapHelper();

	public abstract void doOnMapReady(GoogleMap map);

	public abstract void doShowMapFragment(SupportMapFragment mapFragment);

	public abstract LatLng getDefaultLocation();

	public abstract String appName();

	public abstract String get300x250AdsId();

	public abstract String getBannerAdsId();

	public abstract int getAdsContainerId();
	
	public abstract int getContentInt();

	public abstract int getMainLayoutId();

	public abstract int getThemeInt();

	public abstract int getFragmentContainerInt();
	
	public abstract String getInterstitialAdsId();
	
	/** @return the map zoom level used when moving the camera to a location */
	public abstract float getMapZoomLevelWhenLocatingCamera();

	
	public boolean clearBackStackOnEveryAddFragment() {
		return true;
	}
	
	/** stores the location and stops listening for further updates */
	@Override
	public void onLocationChanged(Location location) {
		setLastMapLocation(location.getLatitude(), location.getLongitude());
		doOnLocationChanged(location);
		// Removing the listener after a fix means each startLocationUpdates call yields one live
		// update; the removal is skipped when neither location permission is held.
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (hasLocationPermission()) {
			locManager.removeUpdates(this);
		}
	}
	
	public void doOnLocationChanged(Location location) { }

	public void doInitAds(ExitDialog exitDialog) { }

	public void doViewCreated(Bundle savedInstanceState) { }

	public void initNavDrawer(Bundle savedInstanceState) {}

	/**
	 * Builds the interstitial wrapper, an exit dialog that follows showAdsOnExit, and the banner
	 * in getAdsContainerId, then lets the subclass extend them through doInitAds. adsHelper stays
	 * null until this runs, which exitApp and the lifecycle methods check for.
	 */
	private void initAds(boolean exitApp) {
		interstitialWrapper = new IntervalInterstitial(this, pref, useInterstitialAds(), getInterstitialAdsId());
		AlternatingExitDialog exitDialog = AlternatingExitDialog.usingSharedAdsId(this, showAdsOnExit());
		adsHelper = AdsHelper.create(this, pref, true, false, exitDialog);
		adsHelper.init2(findViewById(getAdsContainerId()), getBannerAdsId());
		doInitAds(exitDialog);
	}
	
	public boolean useInterstitialAds() {
		return true;
	}

	/**
	 * Initializes the ad SDK, then hands initAds to ConsentHelper, so ad setup waits for the
	 * consent flow.
	 */
	public final void initAdsWithConsent() {
		AdsHelper.initAppUnit(this);
		new ConsentHelper(this, appName()).onCreate(this::initAds);
	}

	public boolean showAdsOnExit() {
		return true;
	}
	
	public boolean isInterstitialEnabled() {
		return true;
	}

	
	/**
	 * Without either permission it requests both and returns; onRequestPermissionsResult calls
	 * this again once one is granted. With permission but no enabled provider it returns, and
	 * onProviderEnabled calls it again later.
	 */
	public final void startLocationUpdates() {
		MapsInitializer.initialize(this);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String provider = locManager.getBestProvider(criteria, true);
		if (!hasLocationPermission()) {
			ActivityCompat.requestPermissions(this, new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
			}, MY_PERMISSIONS_REQUEST_LOCATION);
			return;
		} else if (provider == null) {
			return;
		}
		// A cached fix is applied at once so the map can center before the first live update
		// arrives.
		Location location = locManager.getLastKnownLocation(provider);
		if (location != null) {
			onLocationChanged(location);
		}
		// Register the listener with the Location Manager to receive
		// location updates
		locManager.removeUpdates(this);
		// Re-registering after the preceding removeUpdates keeps repeated calls from stacking
		// registrations; the next update unregisters the listener again through onLocationChanged.
		locManager.requestLocationUpdates(provider, getMinTimeBetweenLocationUpdates(), getMinDistanceBetweenLocationUpdates(), this);
	}
	
	/**
	 * 20000 ms, so updates come at most every 20 seconds; the next method asks for at least 10
	 * meters of movement between them.
	 */
	public long getMinTimeBetweenLocationUpdates() { return 20000; }

	public float getMinDistanceBetweenLocationUpdates() { return 10; }
	
	
	private static final int MY_PERMISSIONS_REQUEST_LOCATION = 201;
	
	
	/**
	 * Either fine or coarse permission counts as granted.
	 */
	public final boolean hasLocationPermission() {
		return 	ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION: {
				// Fine or coarse, whichever was granted, is enough to start.
				if (grantResults.length > 0
						&& hasLocationPermission()) {
					startLocationUpdates();
				}
				break;
			}
		}
	}

	
	/**
	 * Does nothing when no request exists or it is already disposed, so both
	 * onRestoreInstanceState and onDestroy can call it.
	 */
	public final void disposeInitialData() {
		if (initialDataRequest != null && !initialDataRequest.isDisposed()) {
			initialDataRequest.dispose();
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views use it,
		// and pref is ready before doCreateView schedules the ad setup that reads it.
		setTheme(getThemeInt());
		pref = initPreferences();
		super.onCreate(savedInstanceState);
		setContentView(getContentInt());
		doCreateView(savedInstanceState);
		initialDataRequest = requestInitialData();
		// On first launch this is where the location permission request appears.
		startLocationUpdates();
		int	status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getBaseContext());
		if(status != ConnectionResult.SUCCESS){ // Google Play Services are not available
			int requestCode = 999;
			// The dialog is only created here; showLocation displays it.
			gmsErrorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
		}
		doViewCreated(savedInstanceState);
	}
	
	private void initAdsDeferred() {
		initAdsWithConsent();
	}

	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The request started in onCreate is disposed and a fresh one started after state restore.
		disposeInitialData();
		initialDataRequest = requestInitialData();
	}

	@Override
	public void onDestroy() {
		// Ads are torn down before super.onDestroy; location updates are removed last so no
		// further fix reaches this activity.
		if (adsHelper != null) {
			adsHelper.onDestroy();
		}
		super.onDestroy();
		disposeInitialData();
		if (hasLocationPermission()) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		}
	};
	
	@Override
	public void onResume() {
		if (adsHelper != null) {
			adsHelper.onResume();
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (adsHelper != null) {
			adsHelper.onPause();
		}
		super.onPause();
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		startLocationUpdates();
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	
	/**
	 * Order matters: rootLayout must be found before anything calls showSnackbar, and mapHelper
	 * must exist before showMapFragment uses it. Ad setup is posted 100 ms later, so adsHelper is
	 * still null right after creation.
	 */
	public void doCreateView(Bundle savedInstanceState) {
		rootLayout = findViewById(getMainLayoutId());
		initSupportToolbar();
		mapHelper = createMapHelper();
		initMapFragment();
		AppHelper.runOnMainThreadDelayed(this, 100, new Runnable() {
			@Override
			public void run() {
				initAdsDeferred();
			}
		});
		
		initNavDrawer(savedInstanceState);
	}

	public void initSupportToolbar() {
	}
	
	/**
	 * Before ads are set up adsHelper is null and the activity simply finishes.
	 */
	public void exitApp() {
		if (adsHelper != null) {
			adsHelper.showAdsBeforeExit();
		} else {
			finish();
		}
	}

	public SupportMapFragment getSupportMapFragment() {
		return mapFragment;
	}

	/**
	 * Example: a fix with latitude 0.0 and longitude 12.5 is treated as no fix, so
	 * getDefaultLocation is returned.
	 */
	public LatLng getMyLocation() {
		if (myLatitude != 0 && myLongitude != 0) {
			return new LatLng(myLatitude, myLongitude);
		} else {
			return getDefaultLocation();
		}
	}

	/**
	 * The camera starts at the last fix if there is one, else at getDefaultLocation, at zoom
	 * getDefaultMapZoomLevel (11 unless overridden). The activity itself receives the map
	 * callback, and the fragment is placed into getMapFragmentId 1000 ms later through the
	 * two-argument setFragment, so no waiting snackbar is shown here.
	 */
	public void initMapFragment() {
		GoogleMapOptions options = new GoogleMapOptions().compassEnabled(false).mapType(GoogleMap.MAP_TYPE_NORMAL);
		if (myLatitude != 0 && myLongitude != 0) {
			options.camera(CameraPosition.fromLatLngZoom(new LatLng(myLatitude, myLongitude), getDefaultMapZoomLevel()));
		} else {
			options.camera(CameraPosition.fromLatLngZoom(getDefaultLocation(), getDefaultMapZoomLevel()));
		}
		mapFragment = MapFragment.newInstance(options);
		mapFragment.getMapAsync(this);
	
		AppHelper.runOnMainThreadDelayed(this, 1000, new Runnable() {
			public void run() {
				setFragment(mapFragment, getMapFragmentId());
			}
		});
	}

	public float getDefaultMapZoomLevel() {
		return 11;
	}

	@Override
	public void onBackPressed() {
		// More than one back-stack entry pops normally; with one or none, exitApp runs unless the
		// activity is already finishing.
		int entryCount = getSupportFragmentManager().getBackStackEntryCount();
		if (entryCount > 1) {
			super.onBackPressed();
		} else if (!isFinishing()) {
			exitApp();
		}
	}

	/**
	 * A map fragment shows the waiting snackbar once per activity instance before delegating.
	 */
	public void setFragment(Fragment fragment) {
		if (fragment instanceof SupportMapFragment) {
			if (!mapWaitNotified) {
				showSnackbar(getString(R.string.init_map_wait));
				mapWaitNotified = true;
			}
		}
		setFragment(fragment, getFragmentContainerInt());
	}

	/**
	 * A null fragment is ignored and leaves currentFragment unchanged. The transaction replaces
	 * the container's content without adding a back-stack entry, and commitAllowingStateLoss lets
	 * it commit even after state was saved; any error is only logged.
	 */
	public void setFragment(Fragment fragment, int containerId) {
		if (fragment == null) {
			return;
		}
		currentFragment = fragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		try {
			transaction.commitAllowingStateLoss();
		} catch (Throwable e) {
			Log.i(TAG, "error", e);
		}
	}

	public void debug(String debug) {
		Log.d("debug", "222, " + debug);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (googleMap == null) {
			return;
		}
		map = googleMap;
		googleMap.setIndoorEnabled(false);
		if (hasLocationPermission()) {
			map.setMyLocationEnabled(true);
		}
		configureMapUiSettings();
		if (myLatitude != 0 && myLongitude != 0) {
			map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(myLatitude, myLongitude)));
		}
		doOnMapReady(map);
	}

	public void setLastMapLocation(double lat, double lon) {
		myLatitude = lat;
		myLongitude = lon;
	}

	/**
	 * With Play Services missing only the error dialog appears. If the map is still loading a
	 * snackbar says so, but the location is still stored and the fragment shown, so onMapReady
	 * later centers on it. The camera animates at getMapZoomLevelWhenLocatingCamera only when both
	 * the map and latLng are present.
	 */
	public void showLocation(LatLng latLng) {
		if (gmsErrorDialog != null) {
			gmsErrorDialog.show();
			return;
			
		} else if (map == null) {
			showSnackbar(getString(R.string.init_map_wait));
		}
		
		if (latLng != null) {
			setLastMapLocation(latLng.latitude, latLng.longitude);
		}
		doShowMapFragment(mapFragment);
		if (map != null && latLng != null) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoomLevelWhenLocatingCamera()));
		}
	}

	/**
	 * Prompts for device location settings if needed, then shows the map; with moveToMyLocation
	 * false, null is passed so the camera and stored fix stay unchanged.
	 */
	public void showMapFragment(boolean moveToMyLocation) {
		mapHelper.requestLocationAccess(this);
		LatLng location = myLatitude != 0 && myLongitude != 0 ? new LatLng(myLatitude, myLongitude) : getDefaultLocation();
		showLocation(!moveToMyLocation ? null : location);
	}
	
	public Snackbar showSnackbar(String text) {
		return showSnackbar(text, Snackbar.LENGTH_SHORT, -1, null);
	}

	/**
	 * actionResId is read only when a listener is given, so the -1 from the short overload is
	 * never used. rootLayout must already be set by doCreateView.
	 */
	public Snackbar showSnackbar(String text, int duration, final @StringRes int actionResId, final View.OnClickListener listener) {
		Snackbar snackbar = Snackbar.make(rootLayout, text, duration);
		if (listener != null) {
			snackbar.setAction(actionResId, listener);
		}
		snackbar.show();
		return snackbar;
	}
	
	public final void setTrafficEnabled(boolean flag) {
		if (map != null) {
			map.setTrafficEnabled(flag);
		}
	}

	/**
	 * Disables the indoor level picker and the map toolbar and turns the compass on.
	 */
	public void configureMapUiSettings() {
		UiSettings uiSettings = map.getUiSettings();
		uiSettings.setIndoorLevelPickerEnabled(false);
		uiSettings.setCompassEnabled(true);
		uiSettings.setMapToolbarEnabled(false);
	}
	
	public void showInterstitial() {
	}

	public void showGoogleLicense() {
		// The license text is read off the main thread and shown in a dialog, or a snackbar on
		// failure.
		GoogleLicenseFromAssetsProvider licenseProvider = new GoogleLicenseFromAssetsProvider(this);
		licenseProvider.subscribe();
	}

}
