/*
 * Shows a non-cancelable progress dialog, reads the license text asset on a background thread into
 * a dialog builder, then shows the resulting dialog on the main thread. The progress dialog is
 * dismissed from the new dialog's OnShowListener, leaving no gap between the two.
 */
package com.evtaren.app.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.commons.AssetsHelper;

public class AsyncLoadLicenseInfo extends AsyncTask<Void, Void, AlertDialog.Builder> {

	public Context context;
	public ProgressDialog progressDialog;
	
	public AsyncLoadLicenseInfo(Context context) {
		this.context = context;
	}
	
	@Override
	public void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading...");
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	}

	
	@Override
	public AlertDialog.Builder doInBackground(Void... params) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		try {
			// If reading fails the error is logged and the builder comes back with no title or
			// message, so a bare dialog still appears and the progress dialog is still dismissed.
			String message = AssetsHelper.assetToString(context, "googleOpenSoftwareLicenseInfo.txt");
			builder.setTitle("About - License Info")
				.setCancelable(false)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null);
		} catch (Throwable e) {
			Log.e("aync load license", "error", e );
		}
		return builder;
	}
	
	@Override
	public void onPostExecute(AlertDialog.Builder builder) {
		final Dialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				progressDialog.dismiss();
				progressDialog = null;
				
			}
		});
		dialog.show();
	}
	
}
