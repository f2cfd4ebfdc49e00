/*
 * Base class for per-screen map helpers that holds its activity and offers marker, icon and camera
 * helpers plus a prompt leading to device location settings. requestLocationAccess checks the
 * device setting and shows the prompt at most once per process through a static flag.
 * showLocationPrompt also honors a stored do-not-show-again choice. isLocationEnabled reads the
 * secure LOCATION_MODE setting.
 */
package com.evtaren.app.map;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.DisplayUtil;

public abstract class MapHelper {
	
	public AbstractMapActivity activity;
	/**
	 * Static, so all helpers share it and it resets only with a new process; it is set even when
	 * the stored skip choice suppresses the dialog.
	 */
	public static boolean locationPromptShown;

	public MapHelper(AbstractMapActivity activity) {
		this.activity = activity;
	}

	public abstract void onMapReady(GoogleMap googleMap, GoogleMap.InfoWindowAdapter infoWindowAdapter);

	/**
	 * Adds a default red marker; the created marker is not returned.
	 */
	public void drawMarker(GoogleMap map, LatLng latLng) {
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		map.addMarker(options);
	}

	/**
	 * Rasterizes a drawable resource into a square bitmap 24 dp per side, converted to pixels by
	 * DisplayUtil, for use as a marker icon; the drawable's own size is ignored.
	 */
	public static BitmapDescriptor svgBitmapDescriptor(Activity activity, int resId) {
		Drawable vector = CompatHelper.getDrawable(activity, resId);
		int size = DisplayUtil.dpToPx(24);
		vector.setBounds(0, 0, size, size);
		Bitmap bitmap = Bitmap.createBitmap(size,
				size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		vector.draw(canvas);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	
	/**
	 * Moves without changing zoom and does nothing when either argument is null.
	 */
	public static void animateCameraTo(GoogleMap map, LatLng myLatLng) {
		if (map != null && myLatLng != null) {
			map.animateCamera(CameraUpdateFactory.newLatLng(myLatLng));
		}
	}

	/**
	 * tell the activity we need location access
	 */
	public void requestLocationAccess(AbstractMapActivity activity) {
		if (!isLocationEnabled(activity) && !locationPromptShown) {
			showLocationPrompt(activity);
			locationPromptShown = true;
		}
	}

	public final void showLocationPrompt(AbstractMapActivity activity) {
		// The preference file and the key are both named skipMessage; true means the user chose
		// not to see this prompt again.
		final SharedPreferences locationSkipSharedPreferences = activity.getSharedPreferences("skipMessage", Context.MODE_PRIVATE);
		if (locationSkipSharedPreferences.getBoolean("skipMessage", false)) {
		} else {
			// prepare alert dialog with "do not show again" text
			View view = activity.getLayoutInflater().inflate(R.layout.prompt_enable_location, null);
			final CheckBox checkBox = AppHelper.findById(view, R.id.checkbox);
			new AlertDialog.Builder(activity)
					.setMessage(activity.getResources().getString(R.string.error_no_location_access))
					.setView(view)
					.setPositiveButton(activity.getResources().getString(R.string.open_location_settings),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Opens system location settings; the dialog still closes and
									// its dismiss listener stores the checkbox.
									Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									activity.startActivity(intent);
								}
							})
					.setNegativeButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							activity.showSnackbar(activity.getString(R.string.some_features_will_not_work));
						}
					})
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Runs however the dialog closes, so the checkbox state is always
							// saved, and an unchecked box stores false; commit writes
							// synchronously.
							SharedPreferences.Editor editor = locationSkipSharedPreferences.edit();
							editor.putBoolean("skipMessage", checkBox.isChecked());
							editor.commit();
						}
					}).show();
		}
	}

	/** check if location is enabled at the device level */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isLocationEnabled(Context context) {
		int locationMode;
		try {
			// Location mode off or any other value counts as disabled, as does a missing setting.
			locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
					|| locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY
					|| locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}
}
