/*
 * Modal dialog that asks the user to allow personalized ads or not. Each button reports its answer
 * to the listener and then dismisses the dialog. Two links open privacy pages through
 * AppHelper.gotoWebsite. The back key is consumed, so the dialog closes only through one of the
 * two buttons.
 */
package com.evtaren.app.commons.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.admob.R;

public class ConsentDialog extends Dialog {

    public static final String TAG = ConsentDialog.class.getSimpleName();

    public String appName;
    public ConsentListener listener;

    public ConsentDialog(@NonNull Context context, String appName, ConsentListener listener) {
        super(context, R.style.MyDialogTheme);
        this.appName = appName;
        this.listener = listener;
    }

    /**
     * The listener must be non-null; it is called before the dialog is dismissed.
     */
    private void onYesClicked(View view) {
        listener.onConsentResult(true);
        dismiss();
    }

    private void onNoClicked(View view) {
        listener.onConsentResult(false);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The consent_dialog layout must contain every id looked up below, or findViewById returns
        // null.
        setContentView(R.layout.consent_dialog);

        TextView appNameText = findViewById(R.id.app_name);
        appNameText.setText(appName);

        findViewById(R.id.button_yes).setOnClickListener(this::onYesClicked);
        findViewById(R.id.button_no).setOnClickListener(this::onNoClicked);

        findViewById(R.id.app_privacy).setOnClickListener(this::openAppPrivacy);
        findViewById(R.id.admob_privacy).setOnClickListener(this::openAdMobPrivacy);
    }

    private void openAppPrivacy(View view) {
        AppHelper.gotoWebsite(getContext(), "https://app-privacy.example/privacy-policy-for-the-android-app");
    }

    private void openAdMobPrivacy(View view) {
        AppHelper.gotoWebsite(getContext(), "https://policies.google.com/privacy");
    }

    /**
     * Returning true consumes the back key; every other key is handled by the default Dialog
     * behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public interface ConsentListener {
        void onConsentResult(boolean consentResult);
    }
}
