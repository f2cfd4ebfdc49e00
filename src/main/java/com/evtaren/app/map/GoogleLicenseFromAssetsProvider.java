/*
 * Reads the license text asset off the main thread and shows it in a dialog built in advance.
 * subscribe reads on the IO scheduler, switches to MAIN, then either shows the dialog or shows a
 * snackbar on the activity.
 */
package com.evtaren.app.map;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;

public class GoogleLicenseFromAssetsProvider {

	public AbstractMapActivity activity;
	public AlertDialog licenseDialog;

	public GoogleLicenseFromAssetsProvider(AbstractMapActivity activity) {
		this.activity = activity;
		// The dialog is created in the constructor on the caller's thread; only its message is
		// filled in later, and each subscription reads the asset again.
		licenseDialog = new AlertDialog.Builder(activity)
				.setTitle("About - License Info")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	private AlertDialog loadLicenseMessage() {
		try {
			String message = AssetsHelper.assetToString(activity, "googleOpenSoftwareLicenseInfo.txt");
			licenseDialog.setMessage(message);
			return licenseDialog;

		} catch (Exception e) {
			throw e;
		}
	}

	private void onLicenseError(Throwable throwable) {
		activity.showSnackbar("Unable to retrieve license");
	}

	public final Single<AlertDialog> loadLicenseSingle() {
		return Single.fromCallable(this::loadLicenseMessage);
	}

	public Disposable subscribe() {
		return loadLicenseSingle()
				.subscribeOn(Schedulers.IO)
				.observeOn(Schedulers.MAIN)
				.subscribe(Dialog::show, this::onLicenseError);
	}
}
