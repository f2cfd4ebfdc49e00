package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StyleRes;

import com.evtaren.app.commons.OnExitCancelListener;
import com.evtaren.app.commons.ads.admob.R;

/**
 * Asks whether to leave the app. Yes finishes the activity; no (or back) closes the dialog and
 * keeps the user in the app. Subclasses load the ads and put one in the ad container when ready.
 */
public abstract class ExitDialog {

    public final Activity activity;
    public final boolean useAd;
    public final OnExitCancelListener listener;

    @StyleRes
    public int theme = R.style.Theme_ExitDialog;
    /**
     * Null keeps the colours of the layout.
     */
    public Integer headerColor;
    public Integer buttonTextColor;

    public Dialog dialog;

    public ExitDialog(Activity activity, boolean useAd, OnExitCancelListener listener) {
        this.activity = activity;
        this.useAd = useAd;
        this.listener = listener;
    }

    /**
     * Starts loading the ads.
     */
    public abstract void init();

    public abstract boolean isAdsReady();

    /**
     * Puts the ad into container; appPromoContainer holds whatever the ad replaces.
     */
    public abstract void doShowAds(ViewGroup appPromoContainer, RelativeLayout container);

    /**
     * Called when the user stays in the app.
     */
    public void onExitCancelled() {
    }

    public Activity getActivity() {
        return activity;
    }

    public ExitDialog setTheme(@StyleRes int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * Colours the title bar and the button bar.
     */
    public ExitDialog setHeaderColor(@ColorInt int color) {
        headerColor = color;
        return this;
    }

    public ExitDialog setButtonTextColor(@ColorInt int color) {
        buttonTextColor = color;
        return this;
    }

    /**
     * A new dialog each time, so a theme or colour set later applies. The ad is shown only when
     * both useAds and this dialog's useAd allow it and an ad has loaded; it is taken out of the
     * container when the dialog closes, so it can be added again next time.
     */
    public void showDialog(boolean useAds) {
        if (activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity, theme);
        dialog.setContentView(R.layout.exit_dialog);

        TextView header = dialog.findViewById(R.id.header);
        View buttonBar = dialog.findViewById(R.id.button_bar);
        Button yesButton = dialog.findViewById(R.id.button_yes);
        Button noButton = dialog.findViewById(R.id.button_no);
        ViewGroup appPromoContainer = dialog.findViewById(R.id.app_promo_container);
        RelativeLayout adContainer = dialog.findViewById(R.id.ad_container);

        if (headerColor != null) {
            header.setBackgroundColor(headerColor);
            buttonBar.setBackgroundColor(headerColor);
        }
        if (buttonTextColor != null) {
            yesButton.setTextColor(buttonTextColor);
            noButton.setTextColor(buttonTextColor);
        }

        if (useAds && useAd && isAdsReady()) {
            doShowAds(appPromoContainer, adContainer);
        }

        yesButton.setOnClickListener(this::onYesClicked);
        noButton.setOnClickListener(this::onNoClicked);
        dialog.setOnCancelListener(d -> exitCancelled());
        dialog.setOnDismissListener(d -> adContainer.removeAllViews());
        dialog.show();
    }

    private void onYesClicked(View view) {
        dialog.dismiss();
        activity.finish();
    }

    private void onNoClicked(View view) {
        dialog.dismiss();
        exitCancelled();
    }

    private void exitCancelled() {
        onExitCancelled();
        if (listener != null) {
            listener.onExitCancel();
        }
    }
}
